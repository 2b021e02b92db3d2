/*
 * Converts a file-editor component event into a cell event built from the row, editor, position,
 * ids and selection state. It then forwards that event to the upload callback and returns the
 * callback's list of strings as is.
 */
package telriren.table

import androidx.compose.runtime.State

import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

private suspend fun ComponentEvent<out AbstractFileEditor>.handleFileUpload(
    onUpload: suspend (ComponentEvent<out AbstractFileEditor>) -> List<String>,
    row: RowManager,
    editor: TableEditor,
    position: FieldPosition,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    isMultiSelected: State<Boolean>,
    selectedRowIds: State<List<String>>
): List<String> {
    // The callback sees only the converted event, and its returned list is passed back without
    // filtering.
    return onUpload(
        this.toCellEvent(
            row = row,
            editor = editor,
            position = position,
            documentId = documentId,
            documentIdentifier = documentIdentifier,
            fileId = fileId,
            isMultiSelected = isMultiSelected,
            selectedRowIds = selectedRowIds
        )
    )
}
