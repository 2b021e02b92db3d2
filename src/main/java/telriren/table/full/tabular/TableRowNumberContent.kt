/*
 * Composable content that shows a row's one-based number and whether all its cells are valid,
 * styled by the selection modifier.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import telriren.editors.table.RowManagerState
import telriren.editors.table.TableEditor
import telriren.table.full.lazyrow.TableRowNumber

internal class TableRowNumberContent(
  private val editor: TableEditor,
  private val index: Int,
  private val rowState: State<RowManagerState>,
  private val isSelectedModifierState: State<Modifier>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Reading both state values here makes this recompose when validity or selection styling
    // changes. Index 4 is shown as 5.
    TableRowNumber(
      tableEditor = editor,
      number = index + 1,
      rowValid = rowState.value.allCellsValid,
      modifier = Modifier.then(isSelectedModifierState.value),
    )
  }
}
