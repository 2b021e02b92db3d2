/*
 * Supplies the two fixed FocusState values used by FocusManager's focus() and blur(). Only Active
 * counts as focused, and neither value is ever captured.
 */
package telriren

import androidx.compose.ui.focus.FocusState

internal enum class FocusStateImpl : FocusState {
        Active, Inactive;
        override val hasFocus get() = this == Active
        override val isFocused get() = this == Active
        override val isCaptured get() = false
    }
