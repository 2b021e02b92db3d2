/*
 * Renders an image field's form view: a header row with the title, the required asterisk and the
 * picture count, then a 160 dp clickable box. The box shows the first picture in params.value,
 * cropped to fill it, or a dashed empty area with an upload or empty hint. Any click on the box
 * calls params.openModal. For a single-image, editable field, a close button removes the picture
 * from params.value and reports it through onEdit.
 */
package telriren.image

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.editors.image.ImageEditor
import telriren.tools.validation.Valid
import telriren.utils.Asterisk
import telriren.utils.Attachment
import telriren.utils.DELETE
import telriren.utils.PREVIEW_BODY
import telriren.utils.PREVIEW_LABEL

/**
 * The field form of an image field: title, required marker and
 * count over the first picture, or over an empty upload area. A click opens the pictures. A
 * single-image field can also drop its picture here, through [onEdit].
 */
@Composable
fun FirstImagePreview(
    params: PreviewParams,
    multiple: Boolean,
    onEdit: (List<Attachment>) -> Unit,
    maxAllowedSizeMB: Int?,
    editor: ImageEditor,
) {
    val id = editor.id
    val first = params.value.firstOrNull()
    val shape = RoundedCornerShape(12.dp)
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().testTag("$PREVIEW_LABEL-$id"),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = editor.title, style = MaterialTheme.typography.titleSmall)
            // The asterisk follows the editor's current validity.
            if (editor.required) Asterisk(id = id, isValid = editor.state.value.validity is Valid)
            // The spacer takes the free width, pushing the count to the end of the row.
            Spacer(modifier = Modifier.weight(1f))
            val count = params.value.size
            // The singular is used only for exactly one: 0 gives "0 images", 1 gives "1 image" and
            // 3 gives "3 images".
            Text(
                text = "$count image" + if (count == 1) "" else "s",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // Clipping comes before the border so the picture's corners follow the rounded shape, and
        // the border is dashed only while there is no picture. The click opens the pictures even
        // when the field is readonly.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(160.dp)
                .clip(shape)
                .then(
                    if (first == null) Modifier.dashedBorder(color = MaterialTheme.colorScheme.outline, shape = shape)
                    else Modifier.border(1.dp, MaterialTheme.colorScheme.outline, shape)
                )
                .clickable { params.openModal() }
                .testTag("$PREVIEW_BODY-$id"),
            contentAlignment = Alignment.Center
        ) {
            if (first == null) {
                // Readonly fields only say there is no image, since they cannot upload one.
                Text(
                    text = if (params.readonly) "No image" else "Upload image",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                Image(
                    url = first.url,
                    description = editor.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    maxAllowedSizeMB = maxAllowedSizeMB
                )
                // A field holds at most one picture here, so removing the first one empties it.
                if (!multiple && !params.readonly) {
                    // The picture is taken out of params.value first, and then onEdit receives it
                    // as a one-element list.
                    IconButton(
                        onClick = {
                            params.value.remove(first)
                            onEdit(listOf(first))
                        },
                        modifier = Modifier.align(Alignment.TopEnd).testTag("$DELETE-$id")
                    ) {
                        Icon(imageVector = Icons.Outlined.Close, contentDescription = "Remove image")
                    }
                }
            }
        }
    }
}
