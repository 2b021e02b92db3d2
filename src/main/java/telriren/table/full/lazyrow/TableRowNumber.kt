/*
 * Shows a row's number centred in its cell, in the theme's onSurface colour when the row is valid
 * and the error colour when it is not.
 */
package telriren.table.full.lazyrow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import telriren.editors.table.TableEditor

/** The row's [number]; a row with an invalid cell shows it in the error colour. */
@Composable
fun TableRowNumber(tableEditor: TableEditor, number: Int, rowValid: Boolean, modifier: Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The test tag encodes validity, table id and number, e.g. "row-number-inValid-t1-3" for
        // an invalid row 3 of table t1. The number is shown exactly as passed.
        Text(
            text = number.toString(),
            color = if (rowValid) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error,
            modifier = Modifier.testTag("row-number-${if (rowValid) "valid" else "inValid"}-${tableEditor.id}-$number"),
        )
    }
}
