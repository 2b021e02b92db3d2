/*
 * Stacks a nested table's header entry above a sideways-scrolling row built by LazyRowEntry.
 * Passing the table's shared offset keeps this row's cells aligned with the body rows.
 */
package telriren.table.full

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import telriren.table.full.lazyrow.LazyRowEntry
import telriren.table.full.lazyrow.LazyRowEntryScope

/**
 * The head of a nested table: [entry] above a row that [content] fills again each time [key] changes,
 * its cells shifted by the shared [offset] like the table's rows.
 */
@Composable
fun JoyTableEntry(
    offset: Animatable<Float, AnimationVector1D>,
    entry: @Composable () -> Unit,
    key: Array<Any?>,
    content: (LazyRowEntryScope) -> Unit,
) {
    Column {
        entry()
        // The row takes LazyRowEntry's default height.
        LazyRowEntry(offset, key = key, content = content)
    }
}
