/*
 * Draws a signature either as centred text or as strokes; non-empty text hides every stroke,
 * otherwise each path plus one built from points is drawn.
 */
package telriren.signature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText

internal fun DrawScope.drawSignature(
    measurer: TextMeasurer,
    style: TextStyle,
    paths: List<Path>,
    points: List<Offset>,
    text: String,
    color: Color
) {
    if (text.isNotEmpty()) {
        val textSize = measurer.measure(text, style).size
        // Free space goes negative when the text is larger than the canvas, which pushes the
        // top-left outside the bounds.
        val freeWidth = (size.width - textSize.width)
        val freeHeight = (size.height - textSize.height)

        // Halving the free space centres the text; a 300x100 canvas with 100x20 text gives
        // top-left (100, 40).
        drawText(
            textMeasurer = measurer,
            text = text,
            topLeft = Offset(freeWidth, freeHeight) / 2f,
            style = style
        )
    } else {
        (paths + points.toPath()).forEach { path ->
            drawPath(
                path = path,
                color,
                alpha = 0.5f,
                style = Stroke(
                    width = 4f,
                )
            )
        }
    }
}
