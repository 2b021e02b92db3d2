/*
 * Outcome of decoding a data url: either a bitmap or an error message.
 */
package telriren.image

import androidx.compose.ui.graphics.ImageBitmap

internal sealed class ImageState {
    data class Success(val bitmap: ImageBitmap) : ImageState()
    data class Error(val message: String) : ImageState()
}
