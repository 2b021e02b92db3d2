/*
 * Fills its cell and centres an edit icon button that calls onEdit when clicked.
 */
package telriren.table.full.lazyrow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** The button that opens the row in a form. */
@Composable
fun TableRowEdit(modifier: Modifier, onEdit: () -> Unit) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        IconButton(onClick = onEdit) {
            // The content description gives the button its accessible label for screen readers and
            // for tests.
            Icon(imageVector = Icons.Outlined.Edit, contentDescription = "Edit row")
        }
    }
}
