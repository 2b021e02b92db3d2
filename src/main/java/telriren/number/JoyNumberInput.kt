/*
 * JoyNumberInput ties a NumberEditor's Double value to a numeric text field. It keeps the shown
 * text in local Compose state and sends each edit to the editor as a parsed number. It also turns
 * the field's String signals into Double signals for onSignal. Focus changes go through a
 * FocusManager that is rebuilt when onSignal or readonly changes.
 */
package telriren.number

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import telriren.FocusManager
import telriren.Signal
import telriren.editors.number.NumberEditor
import telriren.editors.number.NumberEditorState
import telriren.editors.table.Origin
import telriren.utils.focusRequestModifier
import telriren.utils.formatNumber

@Composable
fun JoyNumberInput(
    editor: NumberEditor,
    state: NumberEditorState,
    modifier: Modifier,
    borders: Boolean,
    maxLines: Int,
    minLines: Int,
    origin: Origin,
    readonly: Boolean,
    onSignal: (Signal<Double>) -> Unit,
) {
    val focus = remember(onSignal, readonly) { FocusManager(onSignal, readonly) {} }
    // The text is reset from state.data only when data or readonly changes, so typed text survives
    // other recompositions; null data shows an empty string.
    var value by remember(readonly, state.data) {
        mutableStateOf(
            // Read-only values are shown formatted, editable ones stay raw
            state.data.let { it?.formatDoubleUsingBigDecimal() }.let {
                if (readonly) it?.formatNumber() else it
            } ?: ""
        )
    }
    RawNumberField(
        value = value,
        placeholder = null,
        modifier = modifier
            .focusRequestModifier(editor)
            .testTag("comp-input-${editor.id}"),
        readonly = readonly,
        borders = borders,
        maxLines = maxLines,
        minLines = minLines,
        onFocusChanged = focus.handler,
        onChange = {
            value = it
            editor.value(it.toNumberDoubleOrNull(), origin = origin)
        },
        onSignal = {
            onSignal(
                when (it) {
                    is Signal.Change -> {
                        Signal.Change(it.value?.toDoubleOrNull())
                    }

                    is Signal.Focus -> {
                        Signal.Focus
                    }

                    is Signal.Blur -> {
                        // The original String blur signal is kept as blurFrom.
                        Signal.Blur(blurFrom = it)
                    }
                }
            )
        },
    )
}
