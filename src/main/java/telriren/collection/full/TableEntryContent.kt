/*
 * Draws a nested table's title as its own list entry, with a start indent taken from its nesting
 * level.
 */
package telriren.collection.full

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.editors.collection.entries.TableEntry

/** The title of a nested table, indented to its rows' level. */
@Composable
internal fun TableEntryContent(entry: TableEntry) {
    // The start padding is ControlWidth times the level, so a level-2 table is indented 80dp. This
    // matches the level-space slot that TableEntryHeader gives the same entry.
    Text(
        text = entry.table.title,
        style = MaterialTheme.typography.titleSmall,
        modifier = Modifier
            .padding(start = ControlWidth * entry.level, top = 8.dp, bottom = 4.dp)
            .testTag("table-${entry.id}"),
    )
}
