/*
 * Wraps a suspend upload callback so that a file-editor event is first rebuilt with fixed
 * table-cell context before it is handed on. That context is the origin, row entry, collection
 * editor, parent path, ids and row-id state, all set at construction. Each invoke call repeats the
 * conversion and returns the callback's list unchanged.
 */
package telriren.collection

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.RowEntry
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.Origin

class UploadCellEvent(
    private val onUpload: suspend (ComponentEvent<AbstractFileEditor>) -> List<String>,
    private val origin: Origin,
    private val rowEntry: RowEntry,
    private val editor: CollectionEditor,
    private val parentPath: String,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
    private val rowIds: State<List<String>>
) {
    suspend operator fun invoke(event: ComponentEvent<AbstractFileEditor>): List<String> {
        // rowIds is passed as the State holder itself rather than its current list value.
        val event = event.toCellEvent(
            origin = origin,
            rowEntry = rowEntry,
            collectionEditor = editor,
            parentPath = parentPath,
            documentId = documentId,
            documentIdentifier = documentIdentifier,
            fileId = fileId,
            fieldPositionId = fieldPositionId,
            rowIds = rowIds
        )
        return onUpload(event)
    }
}
