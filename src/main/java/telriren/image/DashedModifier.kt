/*
 * Draws a dashed outline behind content that follows the given shape's corners.
 */
package telriren.image

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * composed lets the modifier read LocalDensity, so the Dp width becomes pixels once per
 * composition.
 */
fun Modifier.dashedBorder(
    width: Dp = 2.dp,
    color: Color,
    shape: CornerBasedShape
): Modifier = composed {
    val density = LocalDensity.current
    val widthPx = with(density) { width.toPx() }

    then(
        Modifier.drawWithCache {
            onDrawBehind {
                // The dash pattern alternates 10px drawn and 10px gap, and the phase shifts where
                // the pattern starts along the outline.
                val stroke = Stroke(
                    width = widthPx,
                    pathEffect = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(10f, 10f),
                        phase = 180f
                    )
                )
                // The outline is rebuilt from the current size and layout direction, so the border
                // follows layout changes.
                val outline = shape.createOutline(size, layoutDirection, this)
                drawOutline(
                    outline = outline,
                    color = color,
                    style = stroke
                )
            }
        }
    )
}
