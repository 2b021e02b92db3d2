/*
 * Fills the screen with a load error: a warning icon, the error's message, and, for a schema
 * error, its code and the SDK and schema versions, all centred. It takes any Error, and the
 * details appear only when the error is a SchemaError.
 */
package telriren

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import telriren.validation.SchemaError

/**
 * The parameter is the base Error type, so any load error can be passed; the SchemaError check
 * below is what adds the extra lines.
 */
@Composable
fun ErrorFormState(error: Error, modifier: Modifier = Modifier) {
    // fillMaxSize is applied first, so the caller's modifier comes after it and can still pad or
    // limit the column.
    Column(
        modifier = Modifier.fillMaxSize().then(modifier),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative only, so it has no content description; the message text below carries the
        // error.
        Icon(
            imageVector = Icons.Outlined.Warning,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = MaterialTheme.colorScheme.error
        )
        // The same 16 dp gap separates the icon from the message and the message from the schema
        // details.
        Spacer(Modifier.height(16.dp))
        Text(
            text = error.message,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineMedium
        )
        Spacer(Modifier.height(16.dp))

        // Only schema errors carry a code and version detail; other errors show just the message.
        if (error is SchemaError) {
            // The code is shown as given, with no label in front of it, unlike the two version
            // lines below.
            Text(
                text = error.code,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            // The SDK version is written as it stands; only the schema version gets a fallback.
            Text(
                text = "SDK Version: ${error.detail.sdkVersion}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            // A missing schema version is shown as the literal text null, not left blank.
            Text(
                text = "Schema Version: ${error.detail.schemaVersion ?: "null"}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
        }
    }
}
