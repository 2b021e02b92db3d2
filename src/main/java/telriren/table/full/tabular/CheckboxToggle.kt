/*
 * Maps a checkbox's new checked value onto the editor's selection: true selects the held row,
 * false unselects it.
 */
package telriren.table.full.tabular

import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

internal class CheckboxToggle(
  private val editor: TableEditor,
  private val row: RowManager,
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    if (checked) {
      editor.select(row)
    } else {
      editor.unselect(row)
    }
  }
}
