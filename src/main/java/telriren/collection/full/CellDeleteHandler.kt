/*
 * Adapts an attachment-delete callback into a collection cell event. When invoked, it builds a
 * CellEvent from the captured entry, editor, page and ids, and passes it to onDelete. The event is
 * built fresh on each call, so it reflects the entry and editor as they are at that moment.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.utils.Attachment

internal class CellDeleteHandler(
    private val onDelete: (ComponentEvent.CellEvent<out AbstractFileEditor>) -> Unit,
    private val cellEditor: ComponentEditor?,
    private val entry: LazyEntry,
    private val editor: CollectionEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
) : (List<out Attachment>) -> Unit {
    /**
     * The attachment list is not read; the event carries only the captured cell context.
     * cellEditor must be an AbstractFileEditor, or the cast throws before onDelete runs.
     */
    override fun invoke(it: List<out Attachment>) {
        onDelete(
            eventOf(
                entry = entry,
                editor = editor,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                fieldPositionId = fieldPositionId,
                source = cellEditor as AbstractFileEditor
            )
        )
    }
}
