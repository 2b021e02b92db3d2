/*
 * Adapts a delete callback into a one-argument function over an attachment list, for file cells.
 * The context passed at construction stays fixed. Each call packs it, together with the given
 * attachments, into a cell event and hands that event to onDelete.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.utils.Attachment

internal class DeleteAttachmentsHandler(
    private val onDelete: ((ComponentEvent.CellEvent<out AbstractFileEditor>) -> Unit),
    private val cell: ComponentEditor?,
    private val row: RowManager,
    private val editor: TableEditor,
    private val position: FieldPosition,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val selectedRowIds: State<List<String>>?,
) : (List<Attachment>) -> Unit {
    /**
     * The list given here goes into the event unchanged as updatedAttachments. The cell must be a
     * non-null AbstractFileEditor, or the cast throws and onDelete is not called.
     */
    override fun invoke(attachments: List<Attachment>) {
        onDelete.invoke(
            eventOf(
                row = row,
                editor = editor,
                position = position,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                selectedRowIds = selectedRowIds,
                cellEditor = cell as AbstractFileEditor,
                updatedAttachments = attachments,
            )
        )
    }
}
