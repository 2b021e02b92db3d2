/*
 * Builds one table row in two phases. First, a content lambda fills a RowEntryContent with fixed
 * control slots and scrolling cell slots. Then a Row draws the controls at fixed widths and lays
 * the cells side by side, shifted by an Animatable offset that every row shares. Each row reports
 * its overflow to LazyRowBoundRegistry, and the registry's answer sets the offset's bounds.
 */
package telriren.table.full.lazyrow

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import telriren.table.full.tabular.FlingDecay
import telriren.table.full.tabular.snapDragOffset
import kotlin.math.roundToInt

/** What a row entry shows: fixed control columns first, then its cells, which scroll sideways. */
interface LazyRowEntryScope {
    /** A control column of [width], kept in place while the cells scroll. */
    fun control(key: String, width: Dp, content: @Composable () -> Unit)

    /** One cell per item of [items]. */
    fun <T> items(
        items: List<T>,
        key: ((T) -> Any?)? = null,
        contentType: ((T) -> Any?)? = null,
        content: @Composable (T) -> Unit,
    )
}

/**
 * Records slots in call order while the content lambda runs; afterwards the row only reads the two
 * lists.
 */
private class RowEntryContent : LazyRowEntryScope {
    class Slot(val key: Any?, val width: Dp?, val content: @Composable () -> Unit)

    val controls = mutableListOf<Slot>()
    val cells = mutableListOf<Slot>()

    override fun control(key: String, width: Dp, content: @Composable () -> Unit) {
        controls += Slot(key, width, content)
    }

    override fun <T> items(
        items: List<T>,
        key: ((T) -> Any?)?,
        contentType: ((T) -> Any?)?,
        content: @Composable (T) -> Unit,
    ) {
        // A cell's key falls back to its index when there is no key function or the function
        // returns null, e.g. items [a, b] without keys get keys 0 and 1.
        items.forEachIndexed { index, item -> cells += Slot(key?.invoke(item) ?: index, null) { content(item) } }
    }
}

private val RowHeight = 56.dp

/**
 * A row of [height] whose slots [content] fills again each time [key] changes. Its cells are shifted
 * by [offset], which every row of the table shares: dragging a row moves them all, and a fling
 * carries on. The offset stays between 0 and the widest row's overflow.
 */
@Composable
fun LazyRowEntry(
    offset: Animatable<Float, AnimationVector1D>,
    height: Dp = RowHeight,
    key: Array<Any?>,
    content: (LazyRowEntryScope) -> Unit,
) {
    // The slots are rebuilt only when an element of key or the content lambda changes, and are
    // reused otherwise. Any data that should refresh the row must therefore be reflected in key.
    val slots = remember(*key, content) { RowEntryContent().also(content) }
    val boundKey = remember { Any() }
    // Unregisters this row's key from LazyRowBoundRegistry when the row leaves composition.
    DisposableEffect(boundKey) { onDispose { LazyRowBoundRegistry.unregister(boundKey) } }
    val scope = rememberCoroutineScope()
    // Each drag delta is applied in its own coroutine through snapDragOffset. When the drag ends,
    // the release velocity is handed to FlingDecay.
    val dragState = rememberDraggableState { delta -> scope.launch { snapDragOffset(offset, delta) } }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .draggable(dragState, Orientation.Horizontal, onDragStopped = { velocity -> launch(block = FlingDecay(offset, velocity)) }),
    ) {
        // Controls sit outside the shifted Layout, so they never move with the offset.
        slots.controls.forEach { slot ->
            key(slot.key) { Box(Modifier.width(slot.width ?: RowHeight).fillMaxHeight()) { slot.content() } }
        }
        Layout(
            content = { slots.cells.forEach { slot -> key(slot.key) { slot.content() } } },
            modifier = Modifier.weight(1f).fillMaxHeight().clipToBounds(),
        ) { measurables, constraints ->
            val placeables = measurables.map {
                // Only the height is constrained and the width is left unbounded, so each cell
                // takes its own width.
                it.measure(Constraints(minHeight = constraints.minHeight, maxHeight = constraints.maxHeight))
            }
            // The total cell width beyond the visible width, e.g. cells of 400 and 320 px in 500
            // px give 220. The result is negative when all cells fit.
            val overflow = placeables.sumOf { it.width } - constraints.maxWidth
            // The bounds run from the registry's answer, negated, up to 0, so scrolling left makes
            // the offset negative. They are updated on every measure pass.
            offset.updateBounds(-LazyRowBoundRegistry.report(boundKey, overflow.toFloat()), 0f)
            layout(constraints.maxWidth, constraints.maxHeight) {
                // Cells start at the rounded offset and sit edge to edge, e.g. offset -120.4 with
                // widths 400 and 320 places them at -120 and 280.
                var x = offset.value.roundToInt()
                placeables.forEach {
                    it.place(x, 0)
                    x += it.width
                }
            }
        }
    }
}
