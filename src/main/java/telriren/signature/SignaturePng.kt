/*
 * Renders signature strokes offscreen and returns them as a PNG data URL. A bitmap of the
 * requested size is drawn through a CanvasDrawScope with the given density and left-to-right
 * layout. Skia then encodes it as PNG, and the bytes are Base64-encoded after the fixed data-URL
 * prefix.
 */
package telriren.signature

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize
import io.ktor.util.encodeBase64
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image

/**
 * The strokes drawn as on screen, on a transparent image of [size] pixels, as a PNG data URL.
 */
internal fun signatureDataUrl(
    measurer: TextMeasurer,
    style: TextStyle,
    paths: List<Path>,
    size: IntSize,
    density: Density,
    color: Color,
): String {
    val bitmap = ImageBitmap(size.width, size.height)
    CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(bitmap), size.toSize()) {
        drawSignature(measurer, style, paths, emptyList(), "", color)
    }
    // The !! throws a NullPointerException when Skia cannot encode the bitmap as PNG.
    val png = Image.makeFromBitmap(bitmap.asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)!!.bytes
    return "data:image/png;base64," + png.encodeBase64()
}
