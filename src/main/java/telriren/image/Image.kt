/*
 * Draws an image from a url string in one of three ways. Urls starting with "error" show an error
 * view. "data:" urls are base64-decoded in place into a bitmap and wrapped in an ImageState. Any
 * other url is loaded by Coil's SubcomposeAsyncImage, which shows loading and error slots.
 */
package telriren.image

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import coil3.compose.LocalPlatformContext
import coil3.compose.SubcomposeAsyncImage
import coil3.request.ImageRequest
import io.ktor.util.decodeBase64Bytes
import telriren.utils.toBitmap

/**
 * Shared by every call in this file and keyed by the full data url. Nothing here removes entries,
 * so each decoded url stays in memory.
 */
private val cache: MutableMap<String, ImageBitmap> by lazy { mutableMapOf() }

@Composable
fun Image(
    url: String,
    description: String,
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    maxAllowedSizeMB: Int? = null,
) {
    val context = LocalPlatformContext.current

    // Built on every composition but used only by the Coil branch. The 1024x1024 size bounds how
    // large Coil decodes the image.
    val request = ImageRequest.Builder(context)
        .data(url)
        .size(1024, 1024)
        .build()

    when {
        // Checked before the "data:" case, so a url starting with "error" never reaches decoding.
        url.startsWith("error") -> {
            ErrorImage(modifier, "Failed to load image")
        }

        url.startsWith("data:") -> {
            // Decoding reruns only when url or the limit changes, not on every recomposition.
            val imageState = remember(url, maxAllowedSizeMB) {
                try {
                    if (!url.contains("base64,")) ImageState.Error("Unsupported data URL format")
                    else {
                        val bitmap = cache[url] ?: run {
                            // Keeps only the text after the last "base64," marker, so any media
                            // type or parameters before it are ignored.
                            val base64Raw = url.split("base64,").last()
                            if (base64Raw.isEmpty()) return@remember ImageState.Error("Empty image data")
                            val byteArray = base64Raw.decodeBase64Bytes()
                            // Data over the caller's limit is neither drawn nor cached.
                            if (maxAllowedSizeMB != null && byteArray.size > maxAllowedSizeMB * 1024L * 1024) {
                                // With maxAllowedSizeMB = 2 the limit is 2 * 1024 * 1024 =
                                // 2,097,152 bytes. The Long factor keeps the product from
                                // overflowing Int.
                                return@remember ImageState.Error("Image too large or corrupted")
                            }
                            // Only a non-null bitmap is cached, so a failed decode is tried again
                            // the next time remember recomputes.
                            byteArray.toBitmap()
                                ?.also { cache[url] = it }
                        }
                        // A null bitmap gets the same message as oversized data.
                        if (bitmap != null) ImageState.Success(bitmap)
                        else ImageState.Error("Image too large or corrupted")
                    }
                } catch (e: Throwable) {
                    // Any throwable from decoding becomes an Error state instead of escaping the
                    // composable.
                    ImageState.Error("Error processing image data\n\n${e.message ?: "Reason is unknown 😔"}")
                }
            }

            when (imageState) {
                is ImageState.Success -> Image(
                    bitmap = imageState.bitmap,
                    contentDescription = description,
                    modifier = modifier,
                    contentScale = contentScale
                )

                is ImageState.Error -> ErrorImage(modifier, imageState.message)
            }
        }

        else -> SubcomposeAsyncImage(
            model = request,
            contentDescription = description,
            modifier = modifier,
            loading = { LoadingView() },
            error = { ErrorImage() },
            contentScale = contentScale,
            clipToBounds = true,
        )
    }
}
