/*
 * Composable content that draws a row's edit control with the shared selection modifier. Using the
 * control opens the row in the editor.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.table.full.lazyrow.TableRowEdit

internal class TableRowEditContent(
  private val editor: TableEditor,
  private val row: RowManager,
  private val isSelectedModifierState: State<Modifier>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    val modifier = Modifier.then(isSelectedModifierState.value)
    // Keyed on editor and row, so recomposition reuses one callback unless either of them changes.
    val onEdit = remember(editor, row) { EditRowAction(editor, row) }
    TableRowEdit(modifier = modifier, onEdit = onEdit)
  }
}
