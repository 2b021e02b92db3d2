/*
 * Wraps a suspending capture callback as a parameterless suspend function that returns a String,
 * so a cell can be handed a ready-made action. The constructor fixes the row, table, position,
 * page, document ids and selection. Each call turns them into a cell event and returns the
 * callback's string.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

internal class CaptureCellAction(
    private val onCapture: (suspend (ComponentEvent.CellEvent<out AbstractCompStringEditor>) -> String),
    private val cell: ComponentEditor?,
    private val row: RowManager,
    private val editor: TableEditor,
    private val position: FieldPosition,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val selectedRowIds: State<List<String>>?,
) : suspend () -> String {
    /**
     * Suspends until onCapture finishes. The cell must be a non-null AbstractCompStringEditor, or
     * the cast throws before the callback runs.
     */
    override suspend fun invoke(): String =
        onCapture.invoke(
            eventOf(
                row = row,
                editor = editor,
                position = position,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                selectedRowIds = selectedRowIds,
                cellEditor = cell as AbstractCompStringEditor,
            )
        )
}
