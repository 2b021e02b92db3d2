/*
 * Holds the add-row button's content as one lambda kept in an object, so every caller passes the
 * same instance instead of building a new one.
 */
package telriren.utils

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The lambda is a RowScope extension, so it fits a row-shaped slot such as a button's content.
 */
object ComposableSingletonsJoyButton {
    // Content of the "add row" button: a plus icon followed by the "Row" label
    internal val addRowContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = "Add Row"
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Row")
    }
}
