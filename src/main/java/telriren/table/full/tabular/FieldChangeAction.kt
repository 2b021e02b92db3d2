/*
 * Turns a field-change callback into a parameterless action. Each call builds a cell event from
 * the row, table, position, page, document ids, file id and selection fixed at construction, and
 * sends it to onFieldChange.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

internal class FieldChangeAction(
    private val onFieldChange: ((ComponentEvent.CellEvent<*>) -> Unit),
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
     * No target is given to eventOf here, unlike the blur action. The cell is passed without a
     * cast, so null or any editor type reaches the event.
     */
    override fun invoke() {
        onFieldChange.invoke(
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
            )
        )
    }
}
