/*
 * Wraps a FocusManager of any type so calling this object requests its focus.
 */
package telriren.collection

import telriren.FocusManager

class FocusManagerFocusRef(
    private val receiver: FocusManager<*>
) {
    operator fun invoke() {
        receiver.focus()
    }
}
