package telriren

import androidx.compose.runtime.Composable

internal object ComposableSingletonsForm {
    /**
     * Both lambdas render the same full-screen error state.
     */
    internal val lambdaMinus1699605170: @Composable ((Error) -> Unit) = {
        ErrorFormState(it)
    }

    internal val lambda332584223: @Composable ((Error) -> Unit) = {
        ErrorFormState(it)
    }
}
