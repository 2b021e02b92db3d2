/*
 * Bridges a Live value into Compose state for as long as the caller stays composed. The watch and
 * its cleanup run in a chosen coroutine context.
 */
package telriren.tooling

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import cinematic.Live
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The value of [live] as Compose state, starting at [initial]. The watch runs in [context] while
 * the caller is composed and stops when it leaves.
 */
@Composable
fun <T> rememberScopedLive(live: Live<T>, initial: T, context: CoroutineContext = EmptyCoroutineContext): State<T> =
    produceState(initial, live, context) {
        withContext(context) {
            val watcher = live.watchLazily { value = it }
            // A change made between composition and the start of the watch is not lost.
            value = live.value
            // The watcher is stopped when the producer leaves composition or when one of its keys
            // changes.
            awaitDispose { watcher.stop() }
        }
    }

/**
 * Seeds the state with the value at first composition and watches in the producer's default
 * context.
 */
@Composable
fun <T> Live<T>.watchAsScopedState(): State<T> = rememberScopedLive(this, value)
