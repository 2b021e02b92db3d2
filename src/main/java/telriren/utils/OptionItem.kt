/*
 * Draws one option row by handing every argument to JoyOption unchanged except the modifier, which
 * gets a semantics block added to it.
 */
package telriren.utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import telriren.multi_select.JoyOption

/**
 * Thin wrapper over JoyOption that also sets the content description to the option text, so
 * accessibility services can read each option by its label.
 */
@Composable
fun OptionItem(
    option: String,
    selected: Boolean,
    multiple: Boolean?,
    enabled: Boolean = true,
    onClick: () -> Unit,
    textStyle: TextStyle? = MaterialTheme.typography.labelLarge,
    ellipsis: Boolean = true,
    modifier: Modifier = Modifier,
    optionColor: Color = MaterialTheme.colorScheme.surfaceContainer
) {
    // Arguments are passed by name, so their order here does not matter. The nullable textStyle
    // and multiple are forwarded as they are, and null is not replaced by a default.
    JoyOption(
        option = option,
        selected = selected,
        multiple = multiple,
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.semantics { contentDescription = option },
        ellipsis = ellipsis,
        textStyle = textStyle,
        optionColor = optionColor,
    )
}
