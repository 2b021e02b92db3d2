package telriren.table.full

import androidx.compose.runtime.Composable

/**
 * ComposableSingletons for JoyTableEntry.kt
 *
 * Holds an empty composable lambda.
 */
object `ComposableSingletons$JoyTableEntryKt` {
    /**
     * Emits no UI, so passing it leaves a composable slot empty.
     */
    internal val `lambda$2007642601`: @Composable () -> Unit = {}
}
