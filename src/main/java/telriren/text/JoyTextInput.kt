/*
 * Draws a configurable text input bound to a string editor. Unlike JoyTextCell, it takes its
 * state, origin, borders and line limits from the caller. Each edit is written to the editor with
 * the given origin and then reported through onSignal as a change. Focus changes go to a
 * FocusManager, and the editor is also passed to focusRequestModifier.
 */
package telriren.text

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.input.KeyboardCapitalization
import telriren.FocusManager
import telriren.Signal
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.CompStringEditorState
import telriren.editors.table.Origin
import telriren.tooling.RawInputField
import telriren.utils.focusRequestModifier

@Composable
fun JoyTextInput(
    editor: AbstractCompStringEditor,
    modifier: Modifier,
    borders: Boolean,
    maxLines: Int,
    origin: Origin,
    state: CompStringEditorState,
    minLines: Int,
    readonly: Boolean,
    onSignal: (Signal<String>) -> Unit,
){
    // Keyed on onSignal and readonly, so the manager always holds the current readonly.
    val focus = remember(onSignal, readonly) {
        FocusManager(onSignal, readonly) {}
    }
    // The text comes from the caller-supplied state, not from editor.state, so the caller chooses
    // which state the field shows.
    val textValue = state.data


    // The editor gets the new value before onSignal hears of it. The keyboard capitalizes the
    // start of each sentence.
    RawInputField(
        value = textValue,
        label = null,
        borders = borders,
        modifier = modifier
            .focusRequestModifier(editor)
            .testTag("comp-input-${editor.id}")
            .onFocusChanged(focus.handler),
        onChange = { t ->
            editor.value(t, origin)
            onSignal(Signal.Change(t))
        },
        maxLines = maxLines,
        readonly = readonly,
        minLines = minLines,
        keyboard = KeyboardOptions.Default.copy(
            capitalization = KeyboardCapitalization.Sentences
        ),
        isNumber = false
    )


}
