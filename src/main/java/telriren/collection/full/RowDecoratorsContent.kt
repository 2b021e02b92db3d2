/*
 * Renders a row's decorator cell, showing its decorators up to the config's visible limit in rows.
 * Focus on any decorator is routed through a DecoratorFocusHandler that reports a CellEvent. The
 * row id doubles as the menu id, and the cell is drawn with the row's selection modifier plus
 * right and bottom borders.
 */
package telriren.collection.full

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import telriren.ComponentEvent
import telriren.Decorator
import telriren.DecoratorConfig
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.table.tools.borders
import telriren.tooling.RowDecoratorCell

internal class RowDecoratorsContent(
    private val decorators: List<Decorator>?,
    private val decoratorConfig: DecoratorConfig,
    private val entry: LazyEntry,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val page: Page,
    private val editor: CollectionEditor,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
    private val isSelectedModifier: Modifier,
) {
    @Composable
    fun Content() {
        // A null decorator list is treated as no decorators rather than failing.
        val list = decorators ?: emptyList()
        val visibleLimitInRows = decoratorConfig.visibleLimitInRows

        // entry must be a RowEntry; the cast throws otherwise.
        val rowId = (entry as RowEntry).manager.row.id
        // Keyed on every value the handler captures, so recomposition reuses it until one of them
        // changes and it never holds stale ids.
        val onFocusHandler = remember(
            onFocus, page, entry, editor, documentId, documentIdentifier, fileId, fieldPositionId
        ) {
            DecoratorFocusHandler(
                onFocus, page, entry, editor, documentId, documentIdentifier, fileId, fieldPositionId
            )
        }

        RowDecoratorCell(
            decorators = list,
            visibleLimit = visibleLimitInRows,
            menuId = rowId,
            onDecoratorFocus = onFocusHandler,
            modifier = Modifier
                .then(isSelectedModifier)
                .borders(isRightShown = true, isBottomShown = true)
                .fillMaxSize()
        )
    }
}
