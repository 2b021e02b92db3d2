/*
 * Composes a single body cell of a table row. The class holds the row's context and the optional
 * event callbacks, and each call to invoke draws one cell. A cell is skipped if its column is not
 * listed, and a placeholder is drawn instead if the row marks it hidden. Otherwise each supplied
 * callback is wrapped in a remembered action object that carries the row, editor, page and
 * document identifiers. The cell is then drawn through JoyTableCell with a border that reflects
 * its validity. The row state, the selection modifier and the cell state are read during
 * composition, so a change to any of them recomposes the cell.
 */
package telriren.table.full.tabular

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.RowManagerState
import telriren.editors.table.TableEditor
import telriren.editors.utils.timezoneFromId
import telriren.table.Cell
import telriren.table.full.HiddenCellIndicator
import telriren.table.full.JoyTableCell
import telriren.table.tools.borders
import telriren.tooling.rememberScopedLive
import telriren.tools.validation.Invalid
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Holds everything that stays the same for every cell of one row: its zero-based index, row
 * manager, editor, document identifiers, permissions and optional callbacks. Each constructor
 * parameter is kept as a private field and shared by all cells drawn through invoke.
 */
internal class JoyTableBodyCellContent(
    private val columnIds: List<String>,
    private val index: Int,
    private val position: FieldPosition,
    private val readonly: Boolean,
    private val canEditInline: Boolean,
    private val row: RowManager,
    private val onUpload: (suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>)?,
    private val selectedRowIds: State<List<String>>,
    private val editor: TableEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val onDelete: ((ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit)?,
    private val onCapture: (suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String)?,
    private val onFieldChange: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val onBlur: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val maxAllowedSizeMB: Int?,
    private val rowState: State<RowManagerState>,
    private val isSelectedModifier: State<Modifier>
) {
    
    /**
     * Draws one cell editor of the row, or nothing if its column is not among columnIds.
     */
    @Composable
    operator fun invoke(cell: ComponentEditor) {
        // A component that is not a Cell, or has no column, gives a null column id below.
        val cellComponent = cell.component as? Cell
        // The list holds only non-null ids, so a null id is never found and such a cell is
        // dropped.
        val cellIdInColumnIds = columnIds.contains(cellComponent?.column?.id)
        
        if (!cellIdInColumnIds) return
        
        // The hidden set is read from the current row state and matched against the cell's own id.
        val isCellHidden = rowState.value.hiddenCellColumnIds.contains(cell.id)
        
        if (isCellHidden) {
            // The test tag uses a one-based row number, so row index 0 with cell id "a" gives
            // "cell-hidden-a-1".
            HiddenCellIndicator(
                testTag = "cell-hidden-${cell.id}-${index + 1}",
                modifier = cellModifier.then(isSelectedModifier.value).borders()
            )
            // Returning here means no handlers are remembered and no validity styling is applied
            // to a hidden cell.
            return
        }
        
        // The resulting state is read below only for its validity, which picks the border and test
        // tag.
        val cellState by rememberScopedLive(cell.state, cell.state.value, EmptyCoroutineContext)
        // Remember column visual properties for this cell
        val colPosition = remember(position) { position.columns?.firstOrNull { it.id == cellComponent?.column?.id } }
        
        // Compute all derived values inline during composition
        val cellTestTag = "cell-${cell.id}-${index + 1}"
        // A cell can be edited only if the table is not readonly and inline editing is allowed.
        // For example, readonly=false with canEditInline=false still gives true.
        val cellReadonly = readonly || !canEditInline
        // The time zone comes from the row's own time zone id, so every cell in the row shares it.
        val timeZone = timezoneFromId(row.row.timeZone)
        
        // Event handlers are remembered per cell and only recreated when their inputs change
        val uploadHandler = onUpload?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                // The remember keys list every value the action captures, so a fresh action is
                // built whenever any of them changes. The keys hold the selectedRowIds State
                // holder itself rather than its list, so a change in which rows are selected does
                // not by itself rebuild the action.
                UploadCellAction(
                    onUpload = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        // A null onDelete gives a null handler, which is passed on unchanged to JoyTableCell.
        val deleteHandler = onDelete?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                // Built with the same keys and context as the upload action, but around the delete
                // callback.
                DeleteAttachmentsHandler(
                    onDelete = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        // Absent when no capture callback was supplied.
        val captureHandler = onCapture?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                // Wraps the capture callback, which returns a String, with the same row and
                // document context.
                CaptureCellAction(
                    onCapture = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        // Built only if a field-change callback exists, and kept across recompositions while its
        // keys are unchanged.
        val fieldChangeHandler = onFieldChange?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                FieldChangeAction(
                    onFieldChange = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        // Built only if a blur callback was supplied.
        val blurHandler = onBlur?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                FieldBlurAction(
                    onBlur = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        // Built only if a focus callback was supplied.
        val focusHandler = onFocus?.let { handler ->
            remember(handler, selectedRowIds, row, editor, position, page, documentId, documentIdentifier, fileId, cell) {
                FocusCellAction(
                    onFocus = handler,
                    cell = cell,
                    row = row,
                    editor = editor,
                    position = position,
                    page = page,
                    documentId = documentId,
                    documentIdentifier = documentIdentifier,
                    fileId = fileId,
                    selectedRowIds = selectedRowIds
                )
            }
        }
        
        // The order of modifiers is the cell base, then the selection styling, then the table
        // borders, so both validity branches start from the same layout.
        val baseModifier = cellModifier.then(isSelectedModifier.value).borders()
        // An invalid cell gets 2dp of padding before a 1dp red border in the large theme shape,
        // which places the border inside the cell's edge. For example, cell "a" at index 2 is
        // tagged "cell-inValid-a-3".
        val modifier = if (cellState.validity is Invalid) {
            baseModifier
                .testTag("cell-inValid-${cell.id}-${index + 1}")
                .padding(2.dp)
                .border(1.dp, Color.Red, MaterialTheme.shapes.large)
        } else {
            // A valid cell keeps the base modifier and only gains a distinct test tag, such as
            // "cell-valid-a-3".
            baseModifier.testTag("cell-valid-${cell.id}-${index + 1}")
        }
        
        // Render the cell content with all properties
        JoyTableCell(
            cell = cell,
            testTag = cellTestTag,
            readonly = cellReadonly,
            position = colPosition,
            modifier = modifier,
            timeZone = timeZone,
            maxAllowedSizeMB = maxAllowedSizeMB,
            onUpload = uploadHandler,
            onDelete = deleteHandler,
            onCapture = captureHandler,
            onFieldChange = fieldChangeHandler,
            onBlur = blurHandler,
            onFocus = focusHandler
        )
    }
}
