/*
 * Turns off the table editor's filters; must be called from a coroutine.
 */
package telriren

import telriren.editors.table.TableEditor

suspend fun disableTableFilter(table: TableEditor) {
    table.filters.disable()
}
