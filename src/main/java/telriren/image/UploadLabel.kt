/*
 * Draws a button whose 20 dp icon turns into a spinner of the same size while isLoading; the label
 * stays either way.
 */
package telriren.image

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.FileUpload
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The upload button; while an upload runs it shows progress and takes no clicks.
 */
@Composable
fun UploadLabel(
    modifier: Modifier,
    onClick: () -> Unit,
    enabled: Boolean,
    isLoading: Boolean,
    shape: Shape,
) {
    // The button is clickable only when enabled and not loading, so enabled true with isLoading
    // true still takes no clicks.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !isLoading,
        shape = shape,
    ) {
        if (isLoading) {
            // Matching the icon's 20 dp keeps the button's width steady as loading starts and
            // ends.
            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
        } else {
            Icon(
                imageVector = Icons.Outlined.FileUpload,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
        }
        // An 8 dp gap separates the icon or spinner from the label.
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "Upload", fontWeight = FontWeight.Medium)
    }
}
