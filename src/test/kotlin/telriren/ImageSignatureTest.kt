/*
 * Tests the image field's upload, delete and error views, and the signature pad's PNG export. Test
 * pictures are real PNGs made with Skia and carried as base64 data URLs, the same form the field
 * stores, so the tests compare URLs directly. The signature test draws a stroke off screen and
 * reads the pixels back to check the image size and where the ink lands.
 */
package telriren

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.createFontFamilyResolver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import io.ktor.util.decodeBase64Bytes
import io.ktor.util.encodeBase64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Surface
import org.junit.Rule
import telriren.editors.image.ImageEditor
import telriren.editors.table.Origin
import telriren.image.JoyImageInput
import telriren.signature.signatureDataUrl
import telriren.signature.toPath
import telriren.utils.Attachment
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * Encodes a blank raster of the given size as a PNG data URL. The size is part of the PNG, so two
 * sizes give two different URLs.
 */
fun png(width: Int, height: Int): String {
    val bytes = Surface.makeRasterN32Premul(width, height).makeImageSnapshot().encodeToData(EncodedImageFormat.PNG)!!.bytes
    return "data:image/png;base64," + bytes.encodeBase64()
}

/**
 * Decodes the bytes after base64, into a Skia image. If that marker is missing, substringAfter
 * returns the whole string, and the whole string is decoded.
 */
fun decodePng(url: String) = org.jetbrains.skia.Image.makeFromEncoded(url.substringAfter("base64,").decodeBase64Bytes())

class ImageSignatureTest {
    @get:Rule
    val rule = createComposeRule()

    private fun imageEditor(initial: List<Attachment> = emptyList()) = ImageEditor(
        Field(Json.parseToJsonElement("""{"id":"pics","type":"image","title":"Pictures","multi":true}""").jsonObject),
        initial,
        null
    )

    @Test
    fun uploadsThenDeletesPictures() {
        val editor = imageEditor()
        val changes = mutableListOf<Any?>()
        val deleted = mutableListOf<List<Attachment>>()
        // The value of each change is appended to changes.
        val onSignal = ImageSignalHandler(null, "doc", "doc", "file", null, "fp", Mode.fill, { changes += it.value }, null, null, editor)
        val (first, second) = png(2, 3) to png(4, 5)
        rule.setContent {
            JoyImageInput(
                editor, readonly = false, origin = Origin.User, multiple = true,
                onUpload = { listOf(first, second) }, onDelete = { deleted += it }, isCell = false, onSignal = onSignal
            )
        }
        // Opening the preview shows the full view, which is where the upload and delete buttons
        // are.
        rule.onNodeWithTag("comp-preview-body-pics").performClick()
        rule.onNodeWithTag("comp-full-body-upload-pics").performClick()
        // The upload finishes later, so the test waits until both pictures are present.
        rule.waitUntil { editor.state.value.data.size == 2 }
        assertEquals(listOf(first, second), editor.state.value.data.map { it.url })
        // A single change carries both pictures together.
        assertEquals(listOf<Any?>(editor.state.value.data), changes)

        // A picture's tag ends with the first 50 characters of its URL.
        rule.onNodeWithTag("comp-full-body-pics-${first.take(50)}").performClick()
        rule.onNodeWithTag("comp-full-body-delete-pics").performClick()
        rule.waitForIdle()
        assertEquals(listOf(second), editor.state.value.data.map { it.url })
        // onDelete is called once with the removed attachments.
        assertEquals(listOf(first), deleted.single().map { it.url })
        assertEquals(editor.state.value.data, changes.last())
        // The remaining picture now stands in the first slot and is selected by its own id.
        rule.onNodeWithTag("comp-full-body-pics-${second.take(50)}").performClick().assertIsSelected()
    }

    @Test
    fun badDataShowsItsErrorAndReadonlyOffersNoUpload() {
        // The attachment's data is not a usable PNG.
        val editor = imageEditor(listOf(Attachment("a", "data:image/png;base64,AAAA")))
        rule.setContent {
            JoyImageInput(editor, readonly = true, origin = Origin.User, multiple = true, isCell = false, onSignal = {})
        }
        rule.onNodeWithTag("comp-preview-body-pics").performClick()
        // With the full view open, the error message appears in two places.
        assertEquals(2, rule.onAllNodesWithText("Image too large or corrupted").fetchSemanticsNodes().size)
        // A read-only field offers neither upload nor delete.
        rule.onNodeWithTag("comp-full-body-upload-pics").assertDoesNotExist()
        rule.onNodeWithTag("comp-full-body-delete-pics").assertDoesNotExist()
    }

    @Test
    fun signatureIsSavedAsPngOfThePadSize() {
        // At density 1, dp equal pixels, so the pad is 300 by 120 pixels.
        val density = Density(1f)
        val measurer = TextMeasurer(createFontFamilyResolver(), density, LayoutDirection.Ltr)
        // A horizontal stroke at y 60 across most of the pad.
        val stroke = listOf(Offset(10f, 60f), Offset(150f, 60f), Offset(290f, 60f)).toPath()
        val url = signatureDataUrl(measurer, TextStyle(), listOf(stroke), IntSize(300, 120), density, Color.Black)
        assertTrue(url.startsWith("data:image/png;base64,"))
        val pixels = decodePng(url).toComposeImageBitmap().toPixelMap()
        assertEquals(300 to 120, pixels.width to pixels.height)
        assertTrue(pixels[150, 60].alpha > 0f)
        // The stroke passes through (150, 60), so that pixel has ink. (150, 10) lies 50 above it
        // and stays fully transparent.
        assertEquals(0f, pixels[150, 10].alpha)
    }
}
