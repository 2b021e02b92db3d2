/*
 * Wraps a field's parts in a column with a small fixed gap, or emits nothing when the field is
 * hidden.
 */
package telriren.tooling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The frame of one field: its label and input stacked in a column. A field that is not visible is
 * left out of the layout entirely.
 */
@Composable
fun JoyComponent(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A hidden field takes no space and its content is not composed, so any state remembered
    // inside that content is dropped.
    if (visible) {
        Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            content()
        }
    }
}
