/*
 * Converts a string-editor component event into a cell event built from the row, table editor,
 * field position, document and file ids and the selection state. It then hands that event to the
 * capture callback and returns the callback's string unchanged.
 */
package telriren.table

import androidx.compose.runtime.State

import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

private suspend fun ComponentEvent<out AbstractCompStringEditor>.handleCapture(
    onCapture: suspend (ComponentEvent<out AbstractCompStringEditor>) -> String,
    row: RowManager,
    editor: TableEditor,
    position: FieldPosition,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    isMultiSelected: State<Boolean>,
    selectedRowIds: State<List<String>>
): String {
    // The callback receives only the converted event, never the original receiver.
    return onCapture(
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
