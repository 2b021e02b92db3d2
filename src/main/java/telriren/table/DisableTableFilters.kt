/*
 * Turns off the table editor's filters from inside a coroutine scope.
 */
package telriren.table

import telriren.editors.table.TableEditor

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.disableTableFilters(editor: TableEditor) {
    editor.filters.disable()
}
