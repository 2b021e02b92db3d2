/*
 * Draws a filter icon that calls onClick when tapped, with a dot badge shown only while isActive
 * is true.
 */
package telriren.collection.filter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

@Composable
fun OpenFiltersButton(
    isActive: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    BadgedBox(
        badge = {
            if (isActive) {
                // An empty Badge renders as a small dot.
                Badge()
            }
        },
        modifier = modifier
    ) {
        // Clipping before clickable keeps the tap ripple circular; the caller's modifier sizes the
        // BadgedBox, not this icon.
        Icon(
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onClick),
            imageVector = Icons.Filled.FilterAlt,
            contentDescription = "filter"
        )
    }
}
