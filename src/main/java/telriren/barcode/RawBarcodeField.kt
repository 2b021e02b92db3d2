package telriren.barcode

import androidx.compose.foundation.focusable
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource

/**
 * An outlined text field for barcode/QR values with a mandatory trailing slot.
 *
 * It has no leading icon; the local text state is reset whenever [value] changes.
 *
 * @param value Current value of the field.
 * @param placeholder Placeholder text.
 * @param borders Whether to show the outline border; when false the border colors are transparent.
 * @param onChange Called whenever the text in the field changes.
 * @param modifier Layout modifier for the outer text field.
 * @param maxLines Maximum visible lines. Also drives single-line vs multi-line layout.
 * @param readonly Whether the text field is read-only.
 * @param keyboard Soft-keyboard options.
 * @param shape Outline shape (defaults to `MaterialTheme.shapes.extraSmall`).
 * @param minLines Minimum visible lines (default 1).
 * @param trailingIcon Mandatory slot in the text-field trailing position.
 */
@Composable
internal fun RawBarcodeField(
    value: String?,
    placeholder: String? = null,
    borders: Boolean = true,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    maxLines: Int = Int.MAX_VALUE,
    readonly: Boolean = false,
    keyboard: KeyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text),
    shape: CornerBasedShape = MaterialTheme.shapes.extraSmall,
    minLines: Int = 1,
    trailingIcon: @Composable () -> Unit
) {
    // Keyed on value, so a new value from the caller replaces any local edits, and null shows as
    // an empty field. Between such changes, typed text lives only in this state, so the field
    // keeps showing edits even if the caller never passes them back.
    val valueState = remember(value) { mutableStateOf(value ?: "") }
    val state = valueState.value
    // Only maxLines == 1 gives a single-line field. The default Int.MAX_VALUE, or any other value,
    // stays multi-line.
    val isSingleLine = maxLines == 1

    // Hiding the border changes only the two border colors and keeps every other default.
    val colors = if (borders) OutlinedTextFieldDefaults.colors()
    else OutlinedTextFieldDefaults.colors(
        focusedBorderColor = Color.Transparent,
        unfocusedBorderColor = Color.Transparent,
    )

    // The local state is set before onChange runs, so the field shows the edit at once whatever
    // the caller does with it. The lambda is rebuilt only when the state holder or onChange
    // changes.
    val onValueChange: (String) -> Unit = remember(valueState, onChange) {
        {
            valueState.value = it
            onChange(it)
        }
    }

    OutlinedTextField(
        value = state,
        onValueChange = onValueChange,
        modifier = modifier,
        readOnly = readonly,
        label = null,
        placeholder = {
            if (placeholder != null) {
                // The placeholder uses the current content color at 60% opacity.
                Text(text = placeholder, color = LocalContentColor.current.copy(alpha = 0.6f))
            }
        },
        leadingIcon = null,
        trailingIcon = trailingIcon,
        prefix = null,
        suffix = null,
        supportingText = null,
        isError = false,
        keyboardOptions = keyboard,
        singleLine = isSingleLine,
        maxLines = maxLines,
        minLines = minLines,
        interactionSource = null,
        shape = shape,
        colors = colors,
    )
}

/**
 * The default "Capture" trailing button. The [onCapture] lambda is suspend and is launched
 * in the composition's coroutine scope on click. Pass `null` for a button whose click does nothing.
 *
 * The button itself is made non-focusable via [focusable] with `enabled = false`.
 */
@Composable
internal fun CaptureButton(
    modifier: Modifier = Modifier,
    readonly: Boolean = false,
    onCapture: (suspend () -> String?)? = null
) {
    // This scope belongs to this composition, so a capture still running is cancelled when the
    // button leaves it.
    val coroutineScope = rememberCoroutineScope()
    IconButton(
        onClick = remember(coroutineScope, onCapture) {
            { coroutineScope.launch { onCapture?.invoke() } }
        },
        modifier = modifier.focusable(enabled = false),
        enabled = !readonly
    ) {
        Icon(
            painter = painterResource(TelrirenRes.Res.drawable.ic_camera),
            contentDescription = "capture"
        )
    }
}
