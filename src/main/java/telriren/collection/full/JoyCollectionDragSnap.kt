/*
 * Moves an animated drag offset by delta at once, with no animation between the values.
 */
package telriren.collection.full

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D

internal suspend fun snapDragOffset(offset: Animatable<Float, AnimationVector1D>, delta: Float) {
    offset.snapTo(offset.value + delta)
}
