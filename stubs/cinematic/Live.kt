// Stand-in for the `cinematic` library (observable values), which no registry serves for the JVM.
// Only the members the sources call: a readable value that its owner sets, watchers notified on change,
// and a composable that recomposes when the value changes.
package cinematic

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/** A handle on a watch; [stop] ends it. */
fun interface Watcher {
    fun stop()
}

/** A value that can be read and watched. */
interface Live<out T> {
    val value: T

    /** Calls [block] with each later value (not the current one) until the returned watcher is stopped. */
    fun watchLazily(block: (T) -> Unit): Watcher
}

/** A [Live] whose owner sets the value; watchers are told of each change. */
class MutableLive<T>(initial: T) : Live<T> {
    private val watchers = java.util.concurrent.CopyOnWriteArrayList<(T) -> Unit>()

    override var value: T = initial
        set(v) {
            if (field == v) return
            field = v
            watchers.forEach { it(v) }
        }

    override fun watchLazily(block: (T) -> Unit): Watcher {
        watchers.add(block)
        return Watcher { watchers.remove(block) }
    }
}

/** The current value of this [Live]; the caller recomposes when it changes. */
@Composable
fun <T> Live<T>.watchAsState(): T {
    val state = remember(this) { mutableStateOf(value) }
    DisposableEffect(this) {
        state.value = value
        val watcher = watchLazily { state.value = it }
        onDispose { watcher.stop() }
    }
    return state.value
}
