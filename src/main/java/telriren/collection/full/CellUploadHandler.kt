/*
 * Wraps an upload callback as a parameterless suspend function. Each call builds a CellEvent for
 * the captured cell context and returns whatever list of strings onUpload produces.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor

internal class CellUploadHandler(
    private val onUpload: suspend (ComponentEvent.CellEvent<out AbstractFileEditor>) -> List<String>,
    private val cellEditor: ComponentEditor?,
    private val entry: LazyEntry,
    private val editor: CollectionEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
) : suspend () -> List<String> {
    override suspend fun invoke(): List<String> {
        // cellEditor must be an AbstractFileEditor; otherwise the cast throws before onUpload
        // runs.
        val event = eventOf(
            entry = entry,
            editor = editor,
            page = page,
            documentId = documentId,
            documentIdentifier = documentIdentifier,
            fileId = fileId,
            fieldPositionId = fieldPositionId,
            source = cellEditor as AbstractFileEditor
        )
        // Suspends until onUpload finishes; its result is returned unchanged to the caller.
        return onUpload(event)
    }
}
