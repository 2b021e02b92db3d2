/*
 * Draws an editable multi-line text cell bound to a string editor. The shown text comes from the
 * editor's watched state. Each edit is written back to the editor as user input and then reported
 * through onSignal as a change. Focus changes go to a FocusManager.
 */
package telriren.text

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardCapitalization
import cinematic.watchAsState
import telriren.FocusManager
import telriren.Signal
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.table.Origin
import telriren.tooling.RawCellInputField

@Composable
fun JoyTextCell(
    editor: AbstractCompStringEditor,
    modifier: Modifier,
    readonly: Boolean,
    onSignal: (Signal<String>) -> Unit
){
    // The field reads its text only from this state, so it shows whatever the editor currently
    // holds.
    val state = editor.state.watchAsState()
    // Rebuilt when onSignal or readonly changes, so focus signals follow the current readonly.
    val focus = remember(onSignal, readonly) {
        FocusManager(onSignal, readonly) {}
    }
    val textValue = state.data

    val keyboard = KeyboardOptions.Default.copy(
        capitalization = KeyboardCapitalization.Sentences
    )

    // The editor is updated before the change signal is sent, so a listener that reads the editor
    // sees the new text. The field grows from one to three lines.
    RawCellInputField(
        text = textValue,
        modifier = modifier
            .testTag("comp-input-${editor.id}")
            .onFocusChanged(focus.handler),
        onValueChange = { t ->
            editor.value(t, Origin.User)
            onSignal(Signal.Change(t))
        },
        maxLines = 3, readonly = readonly, keyboardOptions = keyboard, minLines = 1, singleLine = false
    )
}
