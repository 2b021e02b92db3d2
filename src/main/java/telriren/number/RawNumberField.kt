package telriren.number

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import telriren.Signal
import telriren.tooling.RawInputField

@Composable
internal fun RawNumberField(
    value: String,
    placeholder: String? = null,
    borders: Boolean = true,
    modifier: Modifier = Modifier,
    onChange: (String) -> Unit = {},
    maxLines: Int = Int.MAX_VALUE,
    readonly: Boolean = false,
    minLines: Int = 3,
    onFocusChanged: (FocusState) -> Unit,
    onSignal: (Signal<String>) -> Unit,
) {
    // The caller's onChange runs before the Change signal, so the editor already holds the new
    // value when listeners see it. The keyboard asks for numeric input.
    RawInputField(
        value = value,
        placeholder = placeholder,
        borders = borders,
        modifier = modifier.onFocusChanged(onFocusChanged),
        onChange = {
            onChange(it)
            onSignal(Signal.Change(it))
        },
        maxLines = maxLines,
        readonly = readonly,
        keyboard = KeyboardOptions.Default.copy(
            keyboardType = KeyboardType.Number,
        ),
        minLines = minLines,
        isNumber = true,
    )
}
