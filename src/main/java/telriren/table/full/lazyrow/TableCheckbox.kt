/*
 * Centres a Material checkbox in the cell it fills. The caller owns the checked state and receives
 * every toggle through onCheckedChange.
 */
package telriren.table.full.lazyrow

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/** The row's selection box; [id] is its test tag. */
@Composable
fun TableCheckbox(id: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier) {
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // The test tag goes on the checkbox itself, not on the surrounding box.
        Checkbox(checked = isChecked, onCheckedChange = onCheckedChange, modifier = Modifier.testTag(id))
    }
}
