package telriren.table

import androidx.compose.foundation.lazy.LazyListState

import kotlinx.coroutines.CoroutineScope

// Scrolls to the item just before the closed row, if there is one.
internal suspend fun CoroutineScope.scrollToClosedRow(
    rowPosition: Int,
    scrollState: LazyListState
) {
    (rowPosition - 1).takeIf { it >= 0 }?.let { scrollState.scrollToItem(it) }
}
