/*
 * Draws a centred column with an error-tinted broken-image icon above a small, centred message,
 * using the caller's modifier plus 4 dp of padding.
 */
package telriren.image

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BrokenImage
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Stands in for an image that could not be shown, with the reason under a broken-image icon.
 */
@Composable
fun ErrorImage(
    modifier: Modifier = Modifier,
    message: String = "Failed to load image",
) {
    // The padding is added after the caller's modifier, so it sits inside any size the caller
    // sets.
    Column(
        modifier = modifier.padding(4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has no content description because the message below it already says what
        // happened.
        Icon(
            imageVector = Icons.Outlined.BrokenImage,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error
        )
        // Centred text keeps long messages aligned under the icon when they wrap.
        Text(
            text = message,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.error,
            textAlign = TextAlign.Center
        )
    }
}
