/*
 * Lays out a nested table's header in a LazyRowEntryScope. It first adds control slots whose keys
 * and widths depend on the table's level and on the same flags that decide which controls the rows
 * show. It then adds one title cell per column, keyed by column id. Every control is an empty
 * placeholder except the checkbox. The checkbox reads the collection editor's current entries and
 * the shared selection state, and writes back only through editor.select and editor.unselect.
 */
package telriren.collection.full

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import telriren.DecoratorConfig
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionSelection
import telriren.editors.collection.entries.RowEntry
import telriren.editors.collection.entries.TableEntry
import telriren.table.Column
import telriren.table.full.ComposableSingletonsJoyTableEntry
import telriren.table.full.lazyrow.LazyRowEntryScope
import telriren.table.full.lazyrow.TableCheckbox
import telriren.table.full.tabular.cellModifier
import telriren.table.full.tabular.decoratorColumnWidth
import telriren.table.tools.borders

/**
 * Builds the header row of a nested table: the same controls as its rows, in the same order and widths,
 * then the column titles. The checkbox selects or unselects all of the table's shown rows.
 */
internal class TableEntryHeader(
    private val entry: TableEntry,
    private val showRowNumbers: Boolean,
    private val canEditViaForm: Boolean,
    private val decorate: Boolean,
    private val decoratorConfig: DecoratorConfig,
    private val columns: List<Column>,
    private val editor: CollectionEditor,
    private val readonly: Boolean,
    private val selected: State<List<CollectionSelection>>,
) : (LazyRowEntryScope) -> Unit {
    // The head's controls stand over the rows' controls but show nothing.
    private val emptySlot = ComposableSingletonsJoyTableEntry.emptySlot

    /**
     * Slots are added in a fixed order, so header widths line up with row controls given the same
     * flags.
     */
    override fun invoke(scope: LazyRowEntryScope) {
        // At level 1 this slot is 40dp wide; at level 0 it has zero width.
        scope.control("level-space", ControlWidth * entry.level, content = emptySlot)
        scope.control("expand-button", ControlWidth, content = emptySlot)
        // The checkbox content works out its rows and check state again each time it is composed,
        // from editor.state and selected.
        scope.control("checkbox", ControlWidth) {
            // Rows are matched by reference to this entry's table. Hidden rows and rows of other
            // tables, including tables nested inside these rows, are left out.
            val rows = editor.state.value.entries.filterIsInstance<RowEntry>()
                .filter { it.table === entry.table && !it.hidden }
            // Selections are matched to rows through entryId.
            val ids = selected.value.map { it.entryId }
            // The box is checked only when the table has at least one shown row and every one of
            // them is selected, so an empty table shows unchecked. Clicking while only some rows
            // are selected selects them all. A readonly collection ignores the click.
            TableCheckbox(
                id = entry.id,
                isChecked = rows.isNotEmpty() && rows.all { it.id in ids },
                onCheckedChange = { checked ->
                    if (!readonly) rows.forEach { if (checked) editor.select(it) else editor.unselect(it) }
                },
                modifier = Modifier,
            )
        }
        // Each optional slot appears only when its flag is on, matching the row controls that the
        // same flags turn on.
        if (showRowNumbers) scope.control("row-number", ControlWidth, content = emptySlot)
        if (canEditViaForm) scope.control("edit-row", ControlWidth, content = emptySlot)
        // The decorator slot's width comes from decoratorConfig.visibleLimitInRows, so it matches
        // the rows' decorator column.
        if (decorate) scope.control("row-decorator", decoratorColumnWidth(decoratorConfig.visibleLimitInRows), content = emptySlot)
        // Titles are laid out as the cells below them are, so they scroll along with the cells.
        scope.items(columns, key = { it.id }) { column ->
            Box(
                cellModifier.borders(isRightShown = true, isBottomShown = true).padding(horizontal = 8.dp),
                contentAlignment = Alignment.CenterStart,
            ) {
                // A title stays on one line and is cut with an ellipsis, so the header height does
                // not grow with long titles.
                Text(
                    text = column.title,
                    style = MaterialTheme.typography.labelLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
