package telriren.components.filter

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType

import telriren.tooling.RawInputField

/**
 * A [RawInputField] wrapper used for short-text and number filter inputs.
 *
 * The field fills the available width and accepts a custom [shape],
 * [placeholder], and number-mode toggle.
 * Keyboard type is `Number` when [isNumber] is true, otherwise the
 * keyboard capitalizes sentences.
 *
 * @param value current text
 * @param onChange writer
 * @param placeholder hint text shown when [value] is blank
 * @param isNumber switch to a numeric keypad with a single line
 * @param shape corner shape of the input's border. Defaults to
 *        `MaterialTheme.shapes.extraSmall`.
 * @param modifier optional [Modifier] for caller-controlled
 *        sizing/padding. Applied after `fillMaxWidth()`.
 *
 * @see RawInputField
 */
@Composable
fun JoyFilterTextField(
    value: String?,
    placeholder: String? = null,
    onChange: (String) -> Unit,
    isNumber: Boolean = false,
    shape: CornerBasedShape = MaterialTheme.shapes.extraSmall,
    modifier: Modifier = Modifier
) {
    // Keyed on isNumber, so the options are rebuilt only when the mode flips, not on every
    // recomposition.
    val defaultKBoardOptions = remember(isNumber) {
        if (isNumber) {
            KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number)
        } else {
            KeyboardOptions.Default.copy(capitalization = KeyboardCapitalization.Sentences)
        }
    }
    // The caller's modifier is chained after fillMaxWidth, so it adds to the full width rather
    // than replacing it. Number fields get one line and take only number text; text fields grow
    // from one up to five lines.
    RawInputField(
        value = value,
        placeholder = placeholder,
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        onChange = onChange,
        maxLines = if (isNumber) 1 else 5,
        keyboard = defaultKBoardOptions,
        shape = shape,
        minLines = 1,
        isNumber = isNumber
    )
}
