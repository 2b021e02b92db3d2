/*
 * Wraps the Material 3 OutlinedButton in a pass-through composable, JoyButton, and builds
 * AddRowButton on top of it as a round plus-icon button. Callers supply the click handler and
 * content, and every styling value has a default they can override.
 */
package telriren.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The border default is computed from the enabled argument, so passing enabled = false without a
 * border also gives the disabled outlined border; elevation defaults to null, so there is no
 * elevation.
 */
@Composable
fun JoyButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = defaultShape,
    colors: ButtonColors = ButtonDefaults.outlinedButtonColors(),
    elevation: ButtonElevation? = null,
    border: BorderStroke? = ButtonDefaults.outlinedButtonBorder(enabled),
    contentPadding: PaddingValues = defaultContentPadding,
    interactionSource: MutableInteractionSource? = null,
    content: @Composable RowScope.() -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        elevation = elevation,
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
        content = content
    )
}

@Composable
fun AddRowButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Only the shape and padding change here: PaddingValues(horizontal = 12.dp) gives 12 dp left
    // and right and 0 dp top and bottom, while colors, border and enabled keep JoyButton's
    // defaults.
    JoyButton(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        contentPadding = PaddingValues(horizontal = 12.dp)
    ) {
        Icon(ic_plus(), "")
    }
}

internal fun ic_plus(): ImageVector = Icons.Filled.Add
