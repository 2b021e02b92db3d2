/*
 * Marks a cell that the row hides with a centred icon whose tooltip explains why. The tooltip
 * state is remembered per indicator, and the tooltip is placed by Material's plain-tooltip
 * position provider.
 */
package telriren.table.full

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** Stands in a cell the row hides: an icon that tells so in a tooltip. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HiddenCellIndicator(testTag: String, modifier: Modifier = Modifier) {
    // The test tag sits on the outer box, so tests can find the indicator whether or not the
    // tooltip is showing.
    Box(modifier = modifier.testTag(testTag), contentAlignment = Alignment.Center) {
        TooltipBox(
            positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
            tooltip = ComposableSingletonsHiddenCellIndicator.hiddenTooltip,
            state = rememberTooltipState(),
            content = ComposableSingletonsHiddenCellIndicator.hiddenIcon,
        )
    }
}
