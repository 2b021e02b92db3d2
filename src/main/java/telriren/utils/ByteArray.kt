/*
 * Decodes encoded image bytes with Skia into a Compose ImageBitmap, shrinking images larger than
 * the bounds onto a raster surface while keeping their aspect ratio. Any exception thrown while
 * decoding or drawing yields null.
 */
package telriren.utils

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jetbrains.skia.Image
import org.jetbrains.skia.Surface

fun ByteArray.toBitmap(maxWidth: Int = 2048, maxHeight: Int = 2048): ImageBitmap? {
    return try {
        val skiaImage = Image.makeFromEncoded(this)

        val originalWidth = skiaImage.width
        val originalHeight = skiaImage.height


        // Images already within both limits are converted unscaled.
        if (originalWidth <= maxWidth && originalHeight <= maxHeight) {
            return skiaImage.toComposeImageBitmap()
        }

        val scaleX = maxWidth.toFloat() / originalWidth
        val scaleY = maxHeight.toFloat() / originalHeight
        // The smaller ratio keeps both sides within bounds: 4000x1000 into 2048x2048 gives
        // min(0.512, 2.048) = 0.512, so 2048x512.
        val scaleFactor = minOf(scaleX, scaleY)


        val newWidth = (originalWidth * scaleFactor).toInt()
        val newHeight = (originalHeight * scaleFactor).toInt()
        val skiaSurface = Surface.makeRasterN32Premul(newWidth, newHeight)
        val canvas = skiaSurface.canvas

        canvas.scale(scaleFactor, scaleFactor)
        canvas.drawImage(skiaImage, 0f, 0f)

        val scaledSkiaImage = skiaSurface.makeImageSnapshot()

        scaledSkiaImage.toComposeImageBitmap()
    } catch (e: Exception) {
        null
    }
}
