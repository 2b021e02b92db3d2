package telriren.barcode

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.FocusManager
import telriren.Signal
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.CompStringEditorState
import telriren.editors.table.Origin
import telriren.utils.focusRequestModifier

/**
 * Barcode input for a Telriren string field.
 *
 * Renders the field with a trailing capture button. When the host provides an
 * `onCapture` lambda, the button invokes it; a non-null result is written to
 * the editor and reported through `onSignal`.
 */
@Composable
internal fun JoyBarcodeInput(
    editor: AbstractCompStringEditor,
    modifier: Modifier = Modifier,
    maxLines: Int,
    minLines: Int,
    state: CompStringEditorState,
    readonly: Boolean,
    borders: Boolean,
    origin: Origin,
    onCapture: (suspend () -> String?)? = null,
    onSignal: (Signal<String>) -> Unit,
) {
    // Rebuilt when onSignal or readonly changes, so the manager holds the current readonly.
    val focusManager = remember(onSignal, readonly) {
        FocusManager(onChanged = onSignal, readOnly = readonly) { }
    }

    // Tags include editor.id so each field's input and capture button can be found separately.
    val inputModifier = modifier
        .fillMaxWidth()
        .padding(4.dp)
        .focusRequestModifier(editor)
        .testTag("comp-input-${editor.id}")
        .onFocusChanged(focusManager.handler)

    // Writes the editor value first, then emits a Change signal with the same string. The keys
    // keep one stable lambda across recompositions.
    val onValueChange = remember(editor, origin, onSignal) {
        { str: String ->
            editor.value(str, origin)
            onSignal(Signal.Change(str))
        }
    }

    RawBarcodeField(
        value = state.data,
        borders = borders,
        onChange = onValueChange,
        modifier = inputModifier,
        readonly = readonly,
        maxLines = maxLines,
        minLines = minLines,
        trailingIcon = {
            val trailingClick = remember(onCapture, editor, origin, onSignal) {
                // With no onCapture, or a null result, nothing is written and no signal is sent.
                // The result is returned either way.
                suspend {
                    val value = onCapture?.invoke()
                    if (value != null) {
                        editor.value(value, origin)
                        onSignal(Signal.Change(value))
                    }
                    value
                }
            }
            CaptureButton(
                modifier = Modifier.testTag("capture-${editor.id}"),
                readonly = readonly,
                onCapture = trailingClick,
            )
        },
    )
}
