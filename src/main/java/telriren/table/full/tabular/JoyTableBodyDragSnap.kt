/*
 * Moves an animated drag offset by a delta at once, with no animation.
 */
package telriren.table.full.tabular

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.snapDragOffset(
    offset: Animatable<Float, AnimationVector1D>,
    delta: Float
) {
    // snapTo also stops any animation already running on offset.
    offset.snapTo(offset.value + delta)
}
