package telriren.table.full

import androidx.compose.runtime.Composable

/**
 * ComposableSingletons for JoyTableEntry.kt
 *
 * Holds an empty composable lambda.
 */
object ComposableSingletonsJoyTableEntry {
    /**
     * Emits no UI, so passing it leaves a composable slot empty.
     */
    internal val emptySlot: @Composable () -> Unit = {}
}
