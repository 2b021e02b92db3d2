/*
 * Turns a blur callback into a parameterless action that reports a cell losing focus. Each call
 * builds a cell event from the context captured at construction and passes it to onBlur.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.events.Target

internal class FieldBlurAction(
    private val onBlur: ((ComponentEvent.CellEvent<*>) -> Unit),
    private val cell: ComponentEditor?,
    private val row: RowManager,
    private val editor: TableEditor,
    private val position: FieldPosition,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val selectedRowIds: State<List<String>>?,
) : () -> Unit {
    /**
     * Unlike the capture, delete and upload actions, this passes the cell without a cast, so any
     * editor or null is accepted. The target value marks the event as a field blur.
     */
    override fun invoke() {
        onBlur.invoke(
            eventOf(
                row = row,
                editor = editor,
                position = position,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                selectedRowIds = selectedRowIds,
                cellEditor = cell,
                target = Target.FieldBlur.value,
            )
        )
    }
}
