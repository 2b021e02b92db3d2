/*
 * Checks JoySignatureCell: cancelling a drawn signature keeps the editor empty, while submitting
 * stores a PNG data URL whose pixel size matches the pad, along with the order of signals sent.
 * draw opens the dialog and swipes across the capture pad, and each attempt should send Focus on
 * opening and Blur on closing.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.Rule
import telriren.editors.signature.SignatureEditor
import telriren.signature.JoySignatureCell
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SignatureCaptureTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun drawnSignatureIsSavedAndDismissingKeepsTheValue() {
        // The editor is built from a bare field object with no document around it.
        val editor = SignatureEditor(Field(Json.parseToJsonElement("""{"id":"sig","type":"signature","title":"Sign"}""").jsonObject), null, null)
        val signals = mutableListOf<Signal<String>>()
        rule.setContent { JoySignatureCell(editor, readonly = false, onSignal = { signals += it }) }
        val draw = {
            rule.onNodeWithTag("sig-signature-dialog").performClick()
            rule.onNodeWithTag("capture-sig").performTouchInput { swipe(center.copy(x = 20f), center.copy(x = width - 20f)) }
        }

        draw()
        rule.onNodeWithTag("comp-cancel-sig").performClick()
        rule.onNodeWithTag("capture-sig").assertDoesNotExist()
        assertNull(editor.state.value.data)

        draw()
        // The pad's size is read before submitting, because the node is gone afterwards.
        val pad = rule.onNodeWithTag("capture-sig").fetchSemanticsNode().size
        rule.onNodeWithTag("comp-submit-sig").performClick()
        rule.onNodeWithTag("capture-sig").assertDoesNotExist()
        val value = editor.state.value.data!!
        assertTrue(value.startsWith("data:image/png;base64,"))
        val image = decodePng(value)
        assertEquals(pad.width to pad.height, image.width to image.height)
        // Change is sent only for the submitted drawing and carries the stored data URL.
        assertEquals(listOf(Signal.Focus, Signal.Blur(Unit), Signal.Focus, Signal.Change(value), Signal.Blur(Unit)), signals)
    }
}
