/*
 * Remembers the last seen focus flag so that only a change in focus sends a signal, and repeated
 * identical states send nothing. focus() and blur() push made-up states through the same handler.
 */
package telriren

import androidx.compose.ui.focus.FocusState

// Turns focus state changes into Focus and Blur signals; does nothing when read-only.
class FocusManager<T>(
    private val onChanged: (Signal<T>) -> Unit,
    private val readOnly: Boolean = false,
    private val prepare: () -> Unit,
) {

    private var hadFocus: Boolean = false

    val handler = fun (state: FocusState): Unit {
        if (!readOnly) {
            if (state.hasFocus && !hadFocus) {
                onChanged(Signal.Focus)
            } else if (!state.hasFocus && hadFocus) {
                // prepare runs before the Blur signal is sent, so onChanged already sees whatever
                // prepare did.
                prepare()
                onChanged(Signal.Blur(Unit))
            }

            // Because this update sits inside the read-only check, the remembered flag stays false
            // the whole time the manager is read-only.
            hadFocus = state.hasFocus
        }
    }

    fun focus() {
        handler(FocusStateImpl.Active)
    }

    fun blur() {
        handler(FocusStateImpl.Inactive)
    }

}
