/*
 * Renders a rounded dialog card for viewing and managing image attachments. It has a header with
 * the title, a count or required-error line and a close button, an optional action row with upload
 * and delete, and an adaptive staggered grid of pictures. Selection lives in the caller-owned
 * `selected` list: grid tiles toggle entries in it, and the delete button reads its size. Closing,
 * uploading and loading state come from `params`, and the deletion itself is left to `onRemoved`.
 * When `readonly` is true, the action row is hidden and tiles get no select handler.
 */
package telriren.image

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import telriren.utils.Attachment

/**
 * Both lists are snapshot state, so adding or removing entries recomposes the parts that read
 * them; `maxAllowedSizeMB` is only passed through to each `Picture`.
 */
@Composable
fun ImageDialogContent(
    modifier: Modifier = Modifier.fillMaxSize(0.95f),
    title: String,
    id: String,
    isRequired: Boolean,
    isValid: Boolean,
    attachments: SnapshotStateList<Attachment>,
    selected: SnapshotStateList<Attachment>,
    params: PreviewParams,
    readonly: Boolean,
    onRemoved: () -> Unit,
    maxAllowedSizeMB: Int?,
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(28.dp),
        color = MaterialTheme.colorScheme.surfaceContainer,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp)
            ) {
                // Weight 1f gives the text column the width the 40dp close button leaves, so a
                // long title is cut to one ellipsized line instead of pushing the button out.
                Column(
                    modifier = Modifier.weight(1f)
                ) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.testTag("comp-full-label-$id"),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        softWrap = false
                    )
                    // `isValid` comes from the caller and is not derived from `attachments` here.
                    // When required and not valid, the error text wins; otherwise the count is
                    // pluralised, so 0 gives "0 images", 1 gives "1 image" and 3 gives "3 images".
                    val requiredTextValue = if (isRequired && !isValid) {
                        "At least 1 image is required"
                    } else {
                        "${attachments.size} image"+ if (attachments.size == 1) "" else "s"
                    }
                    // Uses the same condition as the text above, so the error colour appears only
                    // together with the error message.
                    val requiredColor = if (isRequired && !isValid) {
                        MaterialTheme.colorScheme.error
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    }
                    Text(
                        text = requiredTextValue,
                        style = MaterialTheme.typography.bodyMedium,
                        color = requiredColor
                    )
                }

                // Remembered per `params` instance, so the click lambda keeps its identity across
                // recompositions and is rebuilt only when a different `params` arrives.
                val close = remember(params) {{ params.closeModal() }}

                FilledIconButton(
                    modifier = Modifier.size(40.dp),
                    colors = IconButtonDefaults.filledIconButtonColors(
                        containerColor = MaterialTheme.colorScheme.surfaceContainerHighest
                    ),
                    onClick = close,
                    content = {
                        Icon(
                            imageVector = Icons.Outlined.Close,
                            contentDescription = ""

                        )
                    }
                )
            }

            if (!readonly) {
                // The derived value changes only when the list switches between empty and
                // non-empty, not on every add or remove.
                val hasSelection by remember { derivedStateOf { selected.isNotEmpty() } }
                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {

                    val onUploadCallback = remember(params){{ params.onUploadHandler() }}
                    // Reading `.value` here subscribes this row to the loading state, so the
                    // upload control redraws when loading starts or stops.
                    val isLoading = params.isLoading.value
                    // `params.readonly` is a separate flag from the `readonly` parameter that
                    // gates this row. If it is false, upload is always enabled; if it is true,
                    // upload is enabled only while at least one picture is selected.
                    val uploadEnabled = !params.readonly || hasSelection
                    UploadLabel(
                        modifier = Modifier.testTag("comp-full-body-upload-$id")
                            .padding(8.dp),
                        onClick = onUploadCallback,
                        enabled = uploadEnabled,
                        isLoading = isLoading,
                        shape = CircleShape,
                    )


                    // `onRemoved` takes no arguments, so the caller is expected to read the shared
                    // `selected` list to know what to delete.
                    Button(
                        onClick = onRemoved,
                        modifier = Modifier.testTag("comp-full-body-delete-$id"),
                        enabled = hasSelection,
                        contentPadding = PaddingValues(16.dp, 16.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.onErrorContainer
                        )
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.DeleteOutline,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // With two pictures selected, the label reads "Delete (2)"; with none, it
                        // reads "Delete".
                        Text(
                            text = if (hasSelection) "Delete (${selected.size})" else "Delete",
                            fontWeight = FontWeight.Medium,
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Adaptive(150.dp) fits as many columns of at least 150dp as the width allows: a 480dp
            // grid takes three (3×150 + 2×8 = 466), since four would need 624dp.
            LazyVerticalStaggeredGrid(
                columns = StaggeredGridCells.Adaptive(150.dp),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalItemSpacing = 8.dp,
            ) {
                // No key is given, so grid slots follow list position; this is why the per-item
                // state below is keyed on the attachment.
                items(attachments) { attachment ->
                    val isSelected by remember(attachment) {
                        // Selection is matched by id, not by object equality, so an attachment
                        // counts as selected when any entry in the shared list has the same id.
                        // Keyed on the attachment, so a slot that shows another one checks its id.
                        derivedStateOf { selected.any { a -> a.id == attachment.id } }
                    }

                    // The handler reads `isSelected` when it is invoked, so it toggles based on
                    // the current selection rather than on the value at creation time.
                    val clickHandler = remember(selected, attachment) {
                        {
                            if (isSelected) {
                                selected.remove(attachment)
                            } else {
                                selected.add(attachment)
                            }
                            // The explicit Unit makes the lambda return Unit rather than the
                            // Boolean that `remove` and `add` both produce.
                            Unit
                        }
                    }

                    // Passing null in readonly mode leaves a tile without a select action. The
                    // test tag uses only the first 50 characters of the url to keep tags bounded.
                    Picture(
                        item = attachment,
                        selected = isSelected,
                        onSelect = if (readonly) null else clickHandler ,
                        modifier = Modifier.testTag("comp-full-body-$id-${attachment.url.take(50)}"),
                        maxAllowedSizeMB = maxAllowedSizeMB
                    )
                }
            }
        }
    }
}
