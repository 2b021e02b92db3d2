package telriren.table.tools

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveable

/**
 * Process-wide map outside composition, so entries outlive any single screen.
 */
private val saveMap = mutableMapOf<String, KeyParams>()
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
        val savedValueInit: KeyParams? = saveMap[key]
        // A saved position only applies when it was stored for the same params
        val savedValue: KeyParams? = if (savedValueInit?.params == params) savedValueInit else null
        // With no matching entry, the caller's initial index and offset are used.
        val savedInitialFirstVisibleItemIndex: Int = savedValue?.index ?: initialFirstVisibleItemIndex
            val savedInitialFirstVisibleItemScrollOffset: Int = savedValue?.scrollOffset ?: initialFirstVisibleItemScrollOffset
            val returnedValue: LazyListState = LazyListState(
                savedInitialFirstVisibleItemIndex,
                savedInitialFirstVisibleItemScrollOffset
            )
            returnedValue
        }
    // The position is stored when the list leaves composition, for the next list shown with this key.
    DisposableEffect(scrollState, key, params) {
        onDispose {
            saveMap[key] = KeyParams(params, scrollState.firstVisibleItemIndex, scrollState.firstVisibleItemScrollOffset)
        }
    }
    return scrollState
}
