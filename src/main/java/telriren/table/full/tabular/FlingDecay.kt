/*
 * Suspend callback that keeps a flung offset moving and slows it exponentially, starting from the
 * given velocity.
 */
package telriren.table.full.tabular

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.exponentialDecay

import kotlinx.coroutines.CoroutineScope

/**
 * Runs an exponential decay animation on [offset], starting at [velocity].
 */
internal class FlingDecay(
  private val offset: Animatable<Float, AnimationVector1D>,
  private val velocity: Float,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the decay comes to rest, or until another animation started on the same
    // offset cancels it.
    offset.animateDecay(velocity, exponentialDecay())
  }
}
