/*
 * Builds the border and interaction modifier chain for a preview element. It hooks the element
 * into the editor's focus requests and makes it focusable unless readonly. It also makes it
 * clickable with no indication, then clips it and draws a border in the given shape. One
 * interaction source is shared by focusable and clickable, and its focus state picks the border
 * colour.
 */
package telriren.utils

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import telriren.editors.components.ComponentEditor

@Composable
internal fun Modifier.previewFocusBorderModifier(
    editor: ComponentEditor,
    onClick: () -> Unit,
    opened: Boolean,
    readonly: Boolean,
    shape: CornerBasedShape = MaterialTheme.shapes.extraSmall,
    onFocusRequestHandled: (() -> Unit)? = null,
): Modifier {
    // Remembered so the same source survives recomposition; both focusable and clickable report to
    // it.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The opened flag keeps the highlight even without focus.
    val showFocusedBorder = isFocused || opened
    val borderColor = if (showFocusedBorder) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.outline
    }

    // Readonly disables only focusability; the click handler stays active.
    return this
        .focusRequestModifier(editor = editor, onFocusRequestHandled = onFocusRequestHandled)
        .focusable(
            enabled = !readonly,
            interactionSource = interactionSource,
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        )
        .clip(shape)
        .border(
            width = 1.5.dp,
            color = borderColor,
            shape = shape,
        )
}
