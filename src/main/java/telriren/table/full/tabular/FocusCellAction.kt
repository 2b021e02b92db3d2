package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.events.Target

/** Reports a field-focus event for the given table cell. */
internal class FocusCellAction(
    private val onFocus: (ComponentEvent.CellEvent<*>) -> Unit,
    private val cell: ComponentEditor,
    private val row: RowManager,
    private val editor: TableEditor,
    private val position: FieldPosition,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val selectedRowIds: State<List<String>>
) : () -> Unit {

    private fun focusCell() {
        // The event is built when the action is invoked rather than when it is constructed. Its
        // target is always Target.FieldFocus.value.
        onFocus.invoke(
            eventOf(
                row,
                editor,
                position,
                page,
                documentId,
                documentIdentifier,
                fileId,
                selectedRowIds,
                cell,
                target = Target.FieldFocus.value
            )
        )
    }

    /**
     * The class is itself a () -> Unit, so it can be passed straight in as a click or focus
     * callback. Each call builds a new event.
     */
    override fun invoke() {
        focusCell()
    }
}
