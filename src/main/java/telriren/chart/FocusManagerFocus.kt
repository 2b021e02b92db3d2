package telriren.chart

import telriren.FocusManager

/**
 * Calls focus() on the receiver, which must be a FocusManager or invoke throws.
 */
internal class FocusManagerFocus(receiver: Any?): kotlin.jvm.functions.Function0<kotlin.Unit>, kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, FocusManager::class.java, "focus", "focus()V", 0) {
    override operator fun invoke() {
        (this.receiver as FocusManager).focus()
    }
}
