package telriren.chart

import telriren.FocusManager

/**
 * Calls focus() on the receiver, which must be a FocusManager or invoke throws.
 */
internal class FocusManagerFocus(private val receiver: Any?): () -> Unit {
    override operator fun invoke() {
        (this.receiver as FocusManager<*>).focus()
    }
}
