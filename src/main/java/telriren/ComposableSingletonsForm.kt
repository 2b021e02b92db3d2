/*
 * Keeps two lambda values with identical bodies, each rendering ErrorFormState for the Error it
 * receives.
 */
package telriren

import androidx.compose.runtime.Composable

internal object ComposableSingletonsForm {
    internal val errorFormState: @Composable ((Error) -> Unit) = {
        ErrorFormState(it)
    }

    internal val errorFormStateCopy: @Composable ((Error) -> Unit) = {
        ErrorFormState(it)
    }
}
