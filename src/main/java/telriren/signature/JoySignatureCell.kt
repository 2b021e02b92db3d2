/*
 * Renders a signature cell that shows a small preview of the editor's signature and, when clicked,
 * swaps in a Capture overlay. A remembered flag picks which of the two is shown. A FocusManager
 * built from onSignal and readonly is focused when the overlay opens and blurred when it closes.
 * Saving writes the new value to the editor, sends a Change signal, then closes the overlay.
 */
package telriren.signature

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import telriren.FocusManager
import telriren.Signal
import telriren.editors.signature.SignatureEditor

@Composable
fun JoySignatureCell(
    editor: SignatureEditor,
    modifier: Modifier = Modifier,
    maxAllowedSizeMB: Int? = null,
    readonly: Boolean,
    onSignal: (Signal<String>) -> Unit
) {
    // Held with remember, so it survives recomposition but starts false again if the cell leaves
    // the composition.
    val showDialog = remember { mutableStateOf(false) }
    // Keyed on onSignal and readonly, so the click, save and dismiss handlers share one
    // FocusManager across recompositions.
    val focus = remember(onSignal, readonly) { FocusManager(onSignal, readonly) {} }
    // Recreated only when focus changes, so clickable keeps the same lambda between
    // recompositions.
    val onClick = remember(focus) {
        {
            showDialog.value = !showDialog.value
            focus.focus()
        }
    }

    Row(
        modifier = modifier
            .fillMaxSize()
            .clickable(enabled = !readonly, onClick = onClick)
            .testTag(editor.id + "-signature-dialog"),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val formData = editor.state.watchAsState()
        if (showDialog.value) {
            Capture(
                editor = editor,
                maxAllowedSizeMB = maxAllowedSizeMB,
                title = editor.title,
                overlay = true,
                signature = formData.data,
                onChange = remember(editor, onSignal, focus) {
                    { newValue ->
                        editor.value(newValue)
                        // The editor gets the value before the Change signal is sent.
                        onSignal(Signal.Change(newValue))
                        showDialog.value = false
                        focus.blur()
                    }
                },
                onDismiss = remember(focus) {
                    {
                        showDialog.value = false
                        focus.blur()
                    }
                }
            )
        } else {
            // Shown whenever the overlay is closed, at a fixed 40 dp square.
            SignatureTableCellPreview(
                signature = formData.data,
                modifier = Modifier.size(40.dp)
            )
        }
    }
}
