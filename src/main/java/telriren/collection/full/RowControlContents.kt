/*
 * Builds the contents of the control slots at the start of a collection row: the indent space, the
 * expand toggle, the selection checkbox and the row number. Each builder returns a composable
 * lambda instead of composing directly. All of them except the level space cast the entry to
 * RowEntry, so any other entry kind throws ClassCastException when the lambda is composed.
 * Selection, expansion and editing go through CollectionEditor calls and never change the entry
 * itself.
 */
package telriren.collection.full

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import cinematic.watchAsState
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.table.full.lazyrow.TableCheckbox
import telriren.table.full.lazyrow.TableRowNumber

/** The blank space that indents a row by its nesting level. */
internal fun levelSpaceContent(entry: LazyEntry): @Composable () -> Unit = {
    Box(Modifier.fillMaxSize().testTag("level-space-${entry.id}"))
}

/** The button that shows or hides a row's child tables; a row whose table has no child schemas shows none. */
internal fun expandButtonContent(entry: LazyEntry, editor: CollectionEditor): @Composable () -> Unit = {
    val row = entry as RowEntry
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // When there are no child tables, the Box stays empty but still fills its slot, so the
        // columns stay aligned with rows that do have the button.
        if (editor.childTablesOf(row.manager).isNotEmpty()) {
            // row.expanded is read when the click happens, so each click flips the current state
            // through the editor.
            IconButton(
                onClick = { if (row.expanded) editor.collapse(row) else editor.expand(row) },
                modifier = Modifier.testTag("expand-${row.id}"),
            ) {
                // The icon and its description name the action a click would take: ExpandMore and
                // "collapse" while expanded, ChevronRight and "expand" while collapsed.
                Icon(
                    imageVector = if (row.expanded) Icons.Filled.ExpandMore else Icons.Filled.ChevronRight,
                    contentDescription = if (row.expanded) "collapse" else "expand",
                )
            }
        }
    }
}

/** The row's selection checkbox; read-only rows keep their selection. */
internal fun checkboxContent(
    editor: CollectionEditor,
    entry: LazyEntry,
    isSelected: Boolean,
    readonly: Boolean,
    isSelectedModifier: Modifier,
): @Composable () -> Unit = {
    val row = entry as RowEntry
    TableCheckbox(
        id = "${row.table.id}-${row.number}",
        isChecked = isSelected,
        onCheckedChange = { checked ->
            if (!readonly) if (checked) editor.select(row) else editor.unselect(row)
        },
        modifier = Modifier.then(isSelectedModifier),
    )
}

/** The row's number in its table, marked when a cell of the row is invalid. */
internal fun rowNumberContent(entry: LazyEntry, isSelectedModifier: Modifier): @Composable () -> Unit = {
    val row = entry as RowEntry
    // Watching the row's state redraws the number when the row's validity changes.
    val rowState = row.manager.state.watchAsState()
    TableRowNumber(
        tableEditor = row.table,
        number = row.number,
        rowValid = rowState.allCellsValid,
        modifier = Modifier.then(isSelectedModifier),
    )
}
