/*
 * Shows a full-size dialog only while a form value is present; a null form renders nothing, and
 * dismissing calls onClose.
 */
package telriren.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun <T> FormDialog(
    form: T?,
    onClose: () -> Unit,
    content: @Composable (T) -> Unit
) {
    form?.let {
        // Turning off the platform default width lets the content set its own width.
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(
                usePlatformDefaultWidth = false
            ),
            content = { content(it) }
        )
    }
}
