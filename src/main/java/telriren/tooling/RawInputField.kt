/*
 * Renders a Material 3 outlined text field whose text is held in local state, re-seeded from the
 * caller's value whenever that value changes. Each edit goes through updatedOnChange, which
 * updates the local state and then calls onChange. When isNumber is set, only edits that pass
 * isValidNumberFormat are kept, with commas removed. The borders flag chooses between default
 * colours and transparent outlines.
 */
package telriren.tooling

import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import telriren.number.isValidNumberFormat
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
internal fun RawInputField(
    value: String?,
    placeholder: String? = null,
    borders: Boolean = true,
    modifier: Modifier = Modifier,
    onChange: (String) -> Unit,
    maxLines: Int = Int.MAX_VALUE,
    readonly: Boolean = false,
    keyboard: KeyboardOptions = KeyboardOptions.Default,
    shape: CornerBasedShape = MaterialTheme.shapes.extraSmall,
    label: String? = null,
    minLines: Int = 1,
    isNumber: Boolean
) {
    @Suppress("NAME_SHADOWING")
    var value by remember(value) {
        mutableStateOf(
            if (maxLines == 1) {
                // A single-line field flattens newlines, so "a\nb" is shown as "a b"; a null value
                // becomes an empty string in both branches.
                value?.replace("\n", " ") ?: ""
            } else {
                value ?: ""
            }
        )
    }

    val updatedOnChange = { it:String ->
        if(isNumber) {
            // An edit that fails the check changes neither the local state nor the caller, so the
            // field keeps its previous text.
            if(it.isValidNumberFormat()){
                // For example, an accepted "1,234" is stored and reported as "1234".
                val withoutCommas = it.replace(",", "")
                value = withoutCommas
                onChange(withoutCommas)
            }
        } else {
            value = it
            onChange(it)
        }
    }
    val colors = if (borders) {
        OutlinedTextFieldDefaults.colors()
    } else {
        OutlinedTextFieldDefaults.colors(
            focusedBorderColor = Color.Transparent,
            unfocusedBorderColor = Color.Transparent
        )
    }
    OutlinedTextField(
        value = value,
        onValueChange = updatedOnChange,
        modifier = modifier,
        readOnly = readonly,
        label = label?.let { { Text(text = label) } },
        placeholder = placeholder?.let {
            {
                Text(
                    it,
                    color = LocalContentColor.current.copy(alpha = 0.6f)
                )
            }
        },
        isError = false,
        keyboardOptions = keyboard,
        singleLine = maxLines == 1,
        maxLines = maxLines,
        minLines = minLines,
        shape = shape,
        colors = colors,
    )
}

@Composable
@Preview
private fun RawInputFieldPreview() {
    RawInputField(
        value = "hello",
        isNumber = false,
        maxLines = 1,
        onChange = {},
    )
}
