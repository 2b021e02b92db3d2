package telriren.chart

import telriren.FocusManager

/**
 * Calls focus() on the receiver.
 */
internal class FocusManagerFocus(private val receiver: FocusManager<*>): () -> Unit {
    override operator fun invoke() {
        receiver.focus()
    }
}
