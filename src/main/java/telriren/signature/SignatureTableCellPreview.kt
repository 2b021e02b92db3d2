/*
 * Shows a table cell's signature. A non-empty signature string is passed unchanged to Image as its
 * URL. A null or empty one shows the outlined draw icon, tinted onSurfaceVariant and centered in a
 * box.
 */
package telriren.signature

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Draw
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import telriren.image.Image

/**
 * The saved signature, or an empty mark when there is none.
 */
@Composable
fun SignatureTableCellPreview(signature: String?, modifier: Modifier) {
    // Both branches use the same modifier, so the cell keeps the same bounds with or without a
    // signature.
    if (signature.isNullOrEmpty()) {
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            Icon(
                imageVector = Icons.Outlined.Draw,
                contentDescription = "No signature",
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        Image(url = signature, description = "Signature", modifier = modifier)
    }
}
