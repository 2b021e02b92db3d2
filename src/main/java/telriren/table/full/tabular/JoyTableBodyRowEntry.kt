package telriren.table.full.tabular

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import telriren.ComponentEvent
import telriren.Decorator
import telriren.FieldPosition
import telriren.Page
import telriren.collection.full.ControlWidth
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.RowManagerState
import telriren.editors.table.TableEditor
import telriren.table.full.lazyrow.LazyRowEntryScope

/**
 * Fills a single row in the body of the table using a [LazyRowEntryScope].
 *
 * This function:
 * - Adds control columns:
 *     - Row selection checkbox
 *     - Row number display (if [showRowNumbers])
 *     - Edit button (if [showEditColumn])
 *     - Row decorators (if [decorate])
 * - Renders one cell per component editor using `items`
 *
 * @param showRowNumbers Whether to show sequential row numbers.
 * @param showEditColumn Whether to show the edit row button.
 * @param decorate Whether to render row decorators.
 * @param visibleLimitInRows Decorator limit, also used to size the decorator column.
 * @param cellEditors List of component editors for this row.
 * @param editor The [TableEditor] managing table logic.
 * @param index Index of the current row.
 * @param row The row being rendered.
 * @param isSelected Whether the current row is selected.
 * @param isSelectedModifier Modifier applied to the cells of a selected row.
 * @param rowState The state of the row.
 * @param decorators List of decorators to apply to each row.
 * @param onFocus Callback triggered when a cell is focused.
 * @param page The page this table is part of.
 * @param documentId The ID of the document containing the table.
 * @param position Layout position metadata.
 * @param columnIds List of column IDs corresponding to component editors.
 */
internal fun LazyRowEntryScope.JoyTableBodyRowEntry(
    showRowNumbers: Boolean,
    showEditColumn: Boolean,
    decorate: Boolean,
    visibleLimitInRows: Int,
    cellEditors: List<ComponentEditor>,
    editor: TableEditor,
    index: Int,
    row: RowManager,
    isSelected: State<Boolean>,
    isSelectedModifier: State<Modifier>,
    rowState: State<RowManagerState>,
    decorators: List<Decorator>,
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
    maxAllowedSizeMB: Int?
) {
    // Control columns come first, in this fixed order, ahead of the per-editor cells. The checkbox
    // column is always added, whatever the flags. Each uses a fixed string key, so it keeps the
    // same key in every row.
    control(key = "checkbox", width = ControlWidth) {
        TableCheckboxContent(
            editor = editor,
            index = index,
            row = row,
            isSelectedState = isSelected,
            isSelectedModifierState = isSelectedModifier
        )()
    }

    // An optional control column is left out entirely when its flag is false, so the columns after
    // it shift over rather than leaving a gap.
    if (showRowNumbers) {
        control(key = "row-number", width = ControlWidth) {
            TableRowNumberContent(
                editor = editor,
                index = index,
                rowState = rowState,
                isSelectedModifierState = isSelectedModifier
            )()
        }
    }

    if (showEditColumn) {
        control(key = "edit-row", width = ControlWidth) {
            TableRowEditContent(
                editor = editor,
                row = row,
                isSelectedModifierState = isSelectedModifier
            )()
        }
    }

    if (decorate) {
        // The width is derived from visibleLimitInRows, and the same limit is passed to the
        // content, so the column is sized for the decorators it shows.
        control(key = "row-decorator", width = decoratorColumnWidth(visibleLimitInRows)) {
            RowDecoratorContent(
                decorators = decorators,
                visibleLimitInRows = visibleLimitInRows,
                row = row,
                onFocus = onFocus,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                editor = editor,
                fileId = fileId,
                position = position,
                isSelectedModifier = isSelectedModifier
            ).invoke()
        }
    }

    // One cell per entry in cellEditors, in list order. An empty list yields a row with control
    // columns only. All cells share one content type, so a cell slot can be reused for any column.
    items(
        items = cellEditors,
        contentType = { RowCellContentType },
    ) { cellEditor ->
        JoyTableBodyCellContent(
            columnIds, index, position, readonly, canEditInline, row,
            onUpload, selectedRowIds, editor, page, documentId, documentIdentifier, fileId,
            onDelete, onCapture, onFieldChange, onBlur, onFocus, maxAllowedSizeMB,
            rowState, isSelectedModifier
        )(cellEditor)
    }
}
