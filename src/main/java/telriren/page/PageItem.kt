/*
 * Draws a page list entry as one rounded row: the position, the title filling the free width, and
 * then optional copy and delete buttons. The row is selectable and shows isCurrent through its
 * colour and a bold title; clicking it calls onSelect when enabled.
 */
package telriren.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import telriren.utils.DELETE
import telriren.utils.DUPLICATE

/**
 * A row of the page list: its one-based [position], its title, and the copy and delete actions. The
 * current page is shown selected. A disabled item can be neither chosen nor deleted.
 */
@Composable
internal fun PageItem(
    onSelect: () -> Unit,
    onCopy: () -> Unit,
    showDeleteButton: Boolean,
    onDelete: () -> Unit,
    position: Int,
    pageTitle: String,
    isCurrent: Boolean,
    enabled: Boolean,
    canCopy: Boolean,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // Clipping comes before the background so the colour follows the rounded corners. Padding
    // comes after selectable, so the padding is part of the click area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(if (isCurrent) colors.secondaryContainer else colors.surfaceContainer)
            .selectable(selected = isCurrent, enabled = enabled, onClick = onSelect)
            .padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // position is printed as given, with no offset added.
        Text(text = "$position")
        // The title's weight pushes the buttons to the end of the row.
        Text(
            text = pageTitle,
            fontWeight = if (isCurrent) FontWeight.Bold else null,
            modifier = Modifier.weight(1f).padding(vertical = 8.dp),
        )
        // The copy button depends only on canCopy; enabled does not affect it.
        if (canCopy) {
            IconButton(onClick = onCopy, modifier = Modifier.testTag(DUPLICATE)) {
                Icon(Icons.Outlined.ContentCopy, contentDescription = "Copy page")
            }
        }
        // Delete needs showDeleteButton to appear and enabled to be pressed, so a disabled item
        // may still show a greyed-out delete button.
        if (showDeleteButton) {
            IconButton(onClick = onDelete, enabled = enabled, modifier = Modifier.testTag(DELETE)) {
                Icon(Icons.Outlined.Delete, contentDescription = "Delete page")
            }
        }
    }
}
