/*
 * Callback that asks the table editor to open the held row for editing.
 */
package telriren.table.full.tabular

import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

internal class EditRowAction(
  private val editor: TableEditor,
  private val row: RowManager,
) : () -> Unit {
  override fun invoke() {
    editor.edit(row)
  }
}
