/*
 * Suspend callback that runs the held row's validation and suspends until validateRow returns.
 */
package telriren.table.full.tabular

import telriren.editors.table.RowManager

import kotlinx.coroutines.CoroutineScope

private class ValidateRowAction(
  private val row: RowManager,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    row.validateRow()
  }
}
