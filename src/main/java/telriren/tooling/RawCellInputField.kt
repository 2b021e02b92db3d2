/*
 * Adapts RawInputField for table cells: no borders, text input only, and the cell's parameter
 * names mapped onto RawInputField's own.
 */
package telriren.tooling

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The text input of a table cell: a [RawInputField] without borders. */
@Composable
internal fun RawCellInputField(
    text: String?,
    modifier: Modifier = Modifier,
    onValueChange: (String) -> Unit,
    maxLines: Int = Int.MAX_VALUE,
    readonly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    minLines: Int = 1,
    singleLine: Boolean = false
) {
    // singleLine forces maxLines to 1. Otherwise maxLines passes through, and it is unbounded by
    // default.
    RawInputField(
        value = text,
        borders = false,
        modifier = modifier,
        onChange = onValueChange,
        maxLines = if (singleLine) 1 else maxLines,
        readonly = readonly,
        keyboard = keyboardOptions,
        minLines = minLines,
        isNumber = false
    )
}
