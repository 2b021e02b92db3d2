package telriren.table.full.tabular

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import cinematic.watchAsState
import telriren.ComponentEvent
import telriren.Decorator
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.table.Column
import telriren.table.full.lazyrow.LazyRowEntry
import telriren.table.full.lazyrow.LazyRowEntryScope
import telriren.tooling.watchAsScopedState

/**
 * Builds the content of a single row of the table body, looked up by its index in [items].
 */
fun JoyTableBodyItemContent(
    items: List<RowManager>,
    columns: List<Column>,
    offset: Animatable<Float, AnimationVector1D>,
    decorate: Boolean,
    rowDecorators: List<Decorator>,
    editor: TableEditor,
    showRowNumbers: Boolean,
    showEditColumn: Boolean,
    visibleLimitInRows: Int,
    onFocus: (ComponentEvent.CellEvent<*>) -> Unit,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    position: FieldPosition,
    columnIds: List<String>,
    readonly: Boolean,
    canEditInline: Boolean,
    onUpload: suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>,
    selectedRowIds: State<List<String>>,
    onDelete: (ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit,
    onCapture: suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String,
    onFieldChange: (ComponentEvent.CellEvent<*>) -> Unit,
    onBlur: (ComponentEvent.CellEvent<*>) -> Unit,
    maxAllowedSizeMB: Int?,
    selectedContainerColor: Color
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val row = items[index]
    LaunchedEffect(row) {
        // Keyed on the row, so this runs while the item shows that row and restarts for another
        // row at the same index.
        row.handleActions()
    }
    val rowManagerState = row.state.watchAsScopedState()

    //pick cell editors in accordance with columns
    val cellEditors = remember(columns, row) {
        // Columns with no editor in this row are dropped, so cellEditors can be shorter than
        // columns.
        columns.mapNotNull { column ->
            row.find(columnId = column.id)
        }
    }

    val isSelected = remember(row) {
        // Re-evaluates whenever the selectedRowIds state read inside changes, without recomposing
        // on every list update.
        derivedStateOf { IsRowSelected(row, selectedRowIds)() }
    }
    val isSelectedModifier = remember(isSelected) {
        // Rebuilt only when isSelected actually flips.
        derivedStateOf {
            SelectedRowModifier(
                selectedContainerColor = selectedContainerColor,
                isSelected = isSelected
            )()
        }
    }
    val decorators = row.decorators.watchAsState()
    val rowEntry: LazyRowEntryScope.() -> Unit = remember(
        editor, index, row, showRowNumbers, rowManagerState,
        showEditColumn, decorate, visibleLimitInRows,
        decorators,
        onFocus, page, documentId, documentIdentifier, fileId, position,
        cellEditors, columnIds, readonly, canEditInline, onUpload, selectedRowIds, onDelete, onCapture, onFieldChange, onBlur, maxAllowedSizeMB
    ) {
        {
            // isSelected and isSelectedModifier are states read by the cells they reach, so
            // selection changes reach the row without being remember keys.
            JoyTableBodyRowEntry(
                showRowNumbers,
                showEditColumn,
                decorate,
                visibleLimitInRows,
                cellEditors,
                editor,
                index,
                row,
                isSelected,
                isSelectedModifier,
                rowManagerState,
                decorators,
                onFocus, page, documentId, documentIdentifier, fileId, position,
                columnIds, readonly, canEditInline, onUpload, selectedRowIds, onDelete, onCapture, onFieldChange, onBlur, maxAllowedSizeMB
            )
        }
    }
    LazyRowEntry(
        offset = offset,
        key = arrayOf(index, decorators, decorate, rowDecorators),
        content = rowEntry
    )
}
