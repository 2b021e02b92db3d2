/*
 * Answers whether a given row's id is in the current selection, as a function object a row can
 * call whenever it needs to.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.editors.table.RowManager

internal class IsRowSelected(
    private val row: RowManager,
    private val selectedRowIds: State<List<String>>
) : () -> Boolean {

    /**
     * Reads selectedRowIds.value on every call. contains does a linear scan of the id list.
     */
    override fun invoke(): Boolean = selectedRowIds.value.contains(row.row.id)
}
