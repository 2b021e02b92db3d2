package telriren.table.full.tabular

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import telriren.ComponentEvent
import telriren.Decorator
import telriren.FieldPosition
import telriren.Page
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.table.tools.borders
import telriren.tooling.RowDecoratorCell

/**
 * Content of a row's decorator cell: draws [RowDecoratorCell] for the row's decorators with a
 * remembered focus handler, the current selection modifier, borders and full size.
 */
internal class RowDecoratorContent(
    private val decorators: List<Decorator>?,
    private val visibleLimitInRows: Int,
    private val row: RowManager,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val editor: TableEditor,
    private val fileId: String?,
    private val position: FieldPosition,
    private val isSelectedModifier: State<Modifier>,
) {
    /**
     * Reading isSelectedModifier.value during composition makes this cell recompose whenever the
     * selection modifier changes.
     */
    @Composable
    fun invoke() {
        // A null decorator list is drawn as an empty one.
        RowDecoratorCell(
            decorators = decorators ?: emptyList(),
            visibleLimit = visibleLimitInRows,
            menuId = row.row.id,
            onDecoratorFocus = remember(onFocus, page, row, documentId, documentIdentifier, editor, fileId, position) {
                // Built only when one of the remember keys changes, so recompositions reuse the
                // same handler. Any new input that DecoratorHandler reads must also be added to
                // the keys, or a stale value stays in use.
                DecoratorHandler(
                    onFocus = onFocus,
                    page = page,
                    row = row,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    editor = editor,
                    fileId = fileId,
                    position = position,
                )
            },
            modifier = Modifier
                .then(isSelectedModifier.value)
                .borders()
                .fillMaxSize(),
        )
    }
}
