package telriren.table

import telriren.editors.table.TableEditor

import kotlinx.coroutines.CoroutineScope

/**
 * Same effect as disableTableFilters; both call editor.filters.disable().
 */
private suspend fun CoroutineScope.disableTableFilters2(editor: TableEditor) {
    editor.filters.disable()
}
