/*
 * Wraps content in a platform dialog with a surface, a title row and a close button. Both the
 * close button and any dismiss request made to the dialog call onClose, and the dialog stays until
 * the caller stops composing it.
 */
package telriren.internal.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import telriren.collection.telrirenDialogProperty
import telriren.utils.CLOSE
import telriren.utils.DIALOG
import telriren.utils.TITLE

/** A dialog with a title and a close button; it closes only through [onClose]. */
@Composable
fun JoyClosableDialog(
    onClose: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // telrirenDialogProperty sets which dismiss requests the dialog makes, such as a tap outside
    // or the back action.
    Dialog(onDismissRequest = onClose, properties = telrirenDialogProperty) {
        // The DIALOG, TITLE and CLOSE test tags let tests find each part.
        Surface(modifier = modifier.testTag(DIALOG), shape = MaterialTheme.shapes.extraLarge) {
            Column(modifier = Modifier.padding(16.dp)) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 gives the title all the free width, so the close button stays at
                    // the end.
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                        modifier = Modifier.weight(1f).testTag(TITLE),
                    )
                    IconButton(onClick = onClose, modifier = Modifier.testTag(CLOSE)) {
                        Icon(Icons.Filled.Close, contentDescription = "Close")
                    }
                }
                content()
            }
        }
    }
}
