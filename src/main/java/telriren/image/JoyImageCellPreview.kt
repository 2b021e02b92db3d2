/*
 * Renders an image field inside a table cell as a box filling the cell. The box shows the first
 * picture as a 40 dp cropped thumbnail, or an add-photo icon when there is none.
 */
package telriren.image

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import telriren.utils.IMAGE_CELL_EMPTY
import telriren.utils.IMAGE_CELL_FILLED

/**
 * The table-cell form of an image field: its first picture, small, or an empty mark. A click opens
 * the pictures.
 */
@Composable
fun JoyImageCellPreview(modifier: Modifier, params: PreviewParams) {
    val first = params.value.firstOrNull()
    // The whole cell is clickable and calls params.openModal, whether it is empty or not.
    Box(
        modifier = modifier.fillMaxSize().clickable { params.openModal() },
        contentAlignment = Alignment.Center
    ) {
        if (first == null) {
            // The two states use different descriptions, so each can be found by its own.
            Icon(
                imageVector = Icons.Outlined.AddPhotoAlternate,
                contentDescription = IMAGE_CELL_EMPTY,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            // The thumbnail keeps a fixed size whatever the size of the cell.
            Image(
                url = first.url,
                description = IMAGE_CELL_FILLED,
                modifier = Modifier.size(40.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}
