/*
 * Draws one option as a rounded, coloured row with an optional checkbox or radio button before its
 * text.
 */
package telriren.multi_select

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * One choosable option: a checkbox when [multiple] is true, a radio button when false, and the
 * bare text when null. The whole row takes the click.
 */
@Composable
fun JoyOption(
    option: String,
    selected: Boolean,
    multiple: Boolean?,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier,
    ellipsis: Boolean,
    textStyle: TextStyle?,
    optionColor: Color
) {
    // The background is drawn before the click area, and the padding is added after it, so the
    // coloured and clickable area includes the padding.
    Row(
        modifier = modifier
            .background(optionColor, MaterialTheme.shapes.extraSmall)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        when (multiple) {
            // The controls get no click handler of their own, so a click anywhere in the row,
            // control included, goes to onClick.
            true -> Checkbox(checked = selected, onCheckedChange = null, enabled = enabled)
            false -> RadioButton(selected = selected, onClick = null, enabled = enabled)
            null -> {}
        }
        // Without a textStyle, the surrounding LocalTextStyle applies. With ellipsis, the text is
        // one line cut off with an ellipsis; otherwise it wraps freely and clips only what
        // overflows.
        Text(
            text = option,
            modifier = Modifier.padding(start = 8.dp),
            style = textStyle ?: LocalTextStyle.current,
            maxLines = if (ellipsis) 1 else Int.MAX_VALUE,
            overflow = if (ellipsis) TextOverflow.Ellipsis else TextOverflow.Clip
        )
    }
}
