/*
 * Composable content that draws a row's selection checkbox and wires toggles to the editor. It
 * reads selection and styling from states, so it recomposes when either changes.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.table.full.lazyrow.TableCheckbox

internal class TableCheckboxContent(
  private val editor: TableEditor,
  private val index: Int,
  private val row: RowManager,
  private val isSelectedState: State<Boolean>,
  private val isSelectedModifierState: State<Modifier>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // The id is one-based, so index 0 in editor "t" gives "t-1".
    val id = "${editor.id}-${index + 1}"
    val isSelected by isSelectedState
    // Keyed on editor and row, so the checkbox keeps one callback instance across recompositions.
    val onCheckedChange = remember(editor, row) { CheckboxToggle(editor, row) }
    TableCheckbox(
      id = id,
      isChecked = isSelected,
      onCheckedChange = onCheckedChange,
      modifier = Modifier.then(isSelectedModifierState.value),
    )
  }
}
