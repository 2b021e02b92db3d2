/*
 * Keeps the hidden-cell indicator's composable lambdas as fields of one object, so each lambda is
 * created once rather than on every recomposition. hiddenTooltip shows hiddenText inside a plain
 * tooltip, and hiddenIcon draws the dimmed eye-off icon.
 */
package telriren.table.full

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * ComposableSingletons for HiddenCellIndicator.kt
 *
 * Holds the Compose lambdas of the hidden-cell indicator (tooltip text, tooltip and icon)
 * so they are not re-created on every recomposition.
 */
object ComposableSingletonsHiddenCellIndicator {
    /**
     * Uses the same wording as hiddenIcon's contentDescription, so the tooltip and screen readers
     * say the same thing.
     */
    internal val hiddenText: @Composable () -> Unit = {
        Text("This cell is hidden", modifier = Modifier.padding(4.dp))
    }

    /**
     * The opt-in is required because PlainTooltip and TooltipScope are experimental. Its colors
     * are read from MaterialTheme each time it composes, so they follow the current theme.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val hiddenTooltip: @Composable TooltipScope.() -> Unit = {
        PlainTooltip(
            contentColor = MaterialTheme.colorScheme.onSurface,
            containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
            content = hiddenText,
        )
    }

    /**
     * Copying onSurfaceVariant with alpha 0.6f draws the icon at 60% opacity.
     */
    internal val hiddenIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.VisibilityOff,
            contentDescription = "This cell is hidden",
            tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
        )
    }
}
