package telriren.table.tools

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Process-wide map outside composition, so entries outlive any single screen.
 */
private val saveMap = mutableMapOf<String, SavedScrollPosition>()
@Composable
fun rememberScrollPositionListState(
    key: String,
    params: String = "",
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0
): LazyListState {
    // The lambda runs only when rememberSaveable has nothing to restore, so saveMap seeds only a
    // newly created state.
    val scrollState = rememberSaveable(saver = LazyListState.Saver) {
        // A saved position only applies when it was stored for the same params
        val saved = saveMap[key]?.takeIf { it.params == params }
        // With no matching entry, the caller's initial index and offset are used.
        LazyListState(
            saved?.index ?: initialFirstVisibleItemIndex,
            saved?.scrollOffset ?: initialFirstVisibleItemScrollOffset
        )
    }
    // The position is stored when the list leaves composition, for the next list shown with this key.
    DisposableEffect(scrollState, key, params) {
        onDispose {
            saveMap[key] = SavedScrollPosition(params, scrollState.firstVisibleItemIndex, scrollState.firstVisibleItemScrollOffset)
        }
    }
    return scrollState
}
