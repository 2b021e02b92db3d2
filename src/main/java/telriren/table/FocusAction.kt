/*
 * Wraps a focus manager as a no-argument function that requests focus.
 */
package telriren.table

import telriren.FocusManager

private class FocusAction(private val focusManager: FocusManager<*>) :
    () -> Unit {
    override fun invoke() {
        focusManager.focus()
    }
}
