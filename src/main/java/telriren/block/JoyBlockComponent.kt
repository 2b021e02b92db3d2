/*
 * Draws an editor component's string value as styled text inside a JoyComponent. The editor's
 * state is observed so that the text and visibility follow it, and visible is false only when the
 * state's visibility is Hidden. The border, background, padding, text style, text transform and
 * ellipsis setting all come from the field style remembered for the given position.
 */
package telriren.block

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import telriren.Decorator
import telriren.FieldPosition
import telriren.editors.components.AbstractCompStringEditor
import telriren.tooling.JoyComponent
import telriren.tools.visibility.Visibility
import telriren.utils.rememberFieldStyle

@Composable
internal fun JoyBlockComponent(
    editor: AbstractCompStringEditor,
    position: FieldPosition?,
    modifier: Modifier = Modifier,
    onDecoratorClick: ((Decorator) -> Unit)? = null
) {
    val state = editor.state.watchAsState()

    // Recomputed only when the visibility value changes; any value other than Hidden counts as
    // visible.
    val isVisible = remember(state.visibility) {
        state.visibility != Visibility.Hidden
    }

    JoyComponent(
        visible = isVisible,
        modifier = modifier
    ) {
        val fieldStyle = rememberFieldStyle(pos = position)
        // A missing radius gives square corners to both the border shape and the background shape.
        val borderRadius = fieldStyle.borderRadius ?: 0.dp

        // Null data becomes an empty string before the style's text transform is applied.
        val displayText = fieldStyle.applyTextTransform(state.data ?: "")

        val textStyle = fieldStyle.textStyle

        // With ellipsis on, the text is cut to one line that ends in an ellipsis; otherwise it may
        // take any number of lines and any overflow is clipped.
        val maxLines = if (fieldStyle.ellipsis) 1 else Int.MAX_VALUE
        val overflow = if (fieldStyle.ellipsis) TextOverflow.Ellipsis else TextOverflow.Clip

        Text(
            text = displayText,
            modifier = Modifier
                .testTag("comp-input-${editor.component.id}")
                .fillMaxWidth()
                .border(fieldStyle.borderWidth ?: 0.dp, fieldStyle.borderColor ?: Color.Unspecified, RoundedCornerShape(borderRadius))
                .background(fieldStyle.backgroundColor ?: Color.Unspecified, RoundedCornerShape(borderRadius))
                .padding(fieldStyle.padding),
            style = textStyle,
            maxLines = maxLines,
            overflow = overflow
        )
    }
}
