/*
 * Draws one attachment as a rounded tile; its border and a corner check mark reflect selected, and
 * clicks go to onSelect.
 */
package telriren.image

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import telriren.utils.Attachment

/**
 * One picture of the dialog grid. Without [onSelect] it cannot be selected.
 */
@Composable
fun Picture(
    item: Attachment,
    selected: Boolean,
    onSelect: (() -> Unit)?,
    modifier: Modifier,
    maxAllowedSizeMB: Int?,
) {
    val shape = RoundedCornerShape(12.dp)
    // Clipping before the border keeps the image inside the rounded corners. A selected tile gets
    // a 3 dp primary border in place of a 1 dp faint one. The tile only reports the click; whether
    // it becomes selected is up to the caller, which passes selected back in.
    Box(
        modifier = modifier
            .clip(shape)
            .border(
                width = if (selected) 3.dp else 1.dp,
                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                shape = shape
            )
            .selectable(selected = selected, enabled = onSelect != null, onClick = { onSelect?.invoke() })
    ) {
        // A minimum height of 80 dp keeps every tile at least that tall whatever the image, and
        // the attachment's id serves as its description.
        Image(
            url = item.url,
            description = item.id,
            modifier = Modifier.fillMaxWidth().heightIn(min = 80.dp),
            maxAllowedSizeMB = maxAllowedSizeMB
        )
        // The check mark sits in the top end corner, 6 dp in from the edges.
        if (selected) {
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
                modifier = Modifier.align(Alignment.TopEnd).padding(6.dp)
            )
        }
    }
}
