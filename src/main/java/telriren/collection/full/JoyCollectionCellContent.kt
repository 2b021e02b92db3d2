/*
 * Renders one cell of a collection row in a table, either as a hidden-cell indicator or as an
 * editable table cell. The class holds the row entry, the document and field identifiers and the
 * optional callbacks, and `invoke` is called with each cell editor during composition. It first
 * reads the row manager's state to decide whether the cell is hidden. Otherwise it watches the
 * cell editor's state to style validity and wraps each non-null callback in a remembered handler
 * keyed on those identifiers, the entry and the cell editor. Callbacks passed as null reach
 * `JoyTableCell` as null.
 */
package telriren.collection.full

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import cinematic.watchAsState

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.utils.timezoneFromId
import telriren.table.full.HiddenCellIndicator
import telriren.table.full.JoyTableCell
import telriren.table.full.tabular.cellModifier
import telriren.table.tools.borders
import telriren.tools.validation.Invalid

/**
 * One instance can render any cell of its entry, because the cell editor arrives as the argument
 * to `invoke`. The flags `readonly` and `canEditInline` combine into one read-only value: for
 * example, `readonly` false and `canEditInline` false pass true to `JoyTableCell`.
 */
internal class JoyCollectionCellContent(
    private val entry: LazyEntry,
    private val isSelectedModifier: Modifier,
    private val readonly: Boolean,
    private val canEditInline: Boolean,
    private val onUpload: (suspend (event: ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>)?,
    private val editor: CollectionEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
    private val onDelete: ((ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit)?,
    private val onCapture: (suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String)?,
    private val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    private val onBlur: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val maxAllowedSizeMB: Int?
) {
    /**
     * Precondition: `entry` must be a `RowEntry`, since the `as` cast below throws
     * `ClassCastException` for any other `LazyEntry`. Both branches build the same base modifier:
     * `cellModifier`, then the selection modifier, then borders on the right, bottom and left
     * sides.
     */
    @Composable
    operator fun invoke(cellEditor: ComponentEditor) {
        // Check if this cell's column is hidden in the CURRENT row's schema
        val rowManagerState = (entry as RowEntry).manager.state.watchAsState()
        // The cell editor's id is matched against the hidden column ids, so it serves as the
        // column id here. The row state is watched, so hiding or showing a column in this row
        // recomposes the cell.
        val isHiddenInCurrentRow = rowManagerState.hiddenCellColumnIds.contains(cellEditor.id)

        // The hidden branch never reads the cell editor's state, so it gets no validity styling
        // and no callbacks. For example, column id "c1" in entry number 3 gets the tag
        // "cell-hidden-c1-3".
        if (isHiddenInCurrentRow) {
            // Draw hidden cell indicator
            HiddenCellIndicator(
                modifier = cellModifier.then(isSelectedModifier)
                    .borders(
                        isRightShown = true,
                        isBottomShown = true,
                        isLeftShown = true
                    ),
                testTag = "cell-hidden-${cellEditor.id}-${entry.number}"
            )
        } else {
            // Watching the state recomposes the cell whenever its validity changes, which swaps
            // the border and test tag below. The fourth argument to `JoyTableCell` is passed by
            // position as null.
            val state = cellEditor.state.watchAsState()
            // Callbacks are remembered per cell so they keep their identity across recompositions
            JoyTableCell(
                cell = cellEditor,
                testTag = "cell-${cellEditor.id}-${entry.number}",
                readonly = readonly || !canEditInline,
                null,
                modifier = cellModifier.then(isSelectedModifier)
                    .borders(
                        isRightShown = true,
                        isBottomShown = true,
                        isLeftShown = true
                    )
                    .then(if (state.validity is Invalid) {
                        // An invalid cell is inset by 2dp and then outlined with a 1dp red border
                        // in the theme's large shape. Its test tag differs from a valid cell's, so
                        // UI tests can assert validity by tag alone.
                        Modifier
                            .testTag("cell-inValid-${cellEditor.id}-${entry.number}")
                            .padding(2.dp)
                            .border(1.dp, Color.Red, MaterialTheme.shapes.large)
                    } else {
                        // A valid cell gets only the tag and no padding, so an invalid cell's
                        // content sits 2dp further inward than a valid one's.
                        Modifier.testTag("cell-valid-${cellEditor.id}-${entry.number}")
                    }),
                timeZone = timezoneFromId(entry.manager.row.timeZone),
                maxAllowedSizeMB = maxAllowedSizeMB,
                onUpload = onUpload?.let { upload ->
                    remember(
                        upload, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // The cast to AbstractFileEditor runs only when the upload is invoked, not
                        // when the handler is built. A cell that is not a file editor fails only if
                        // its upload callback is actually called. Because entry and cellEditor are
                        // remember keys, a recycled cell slot gets fresh handlers instead of ones
                        // bound to the old row or column.
                        CellUploadHandler(
                            upload, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                        )
                    }
                },
                onDelete = onDelete?.let { delete ->
                    remember(
                        delete, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // Uses the same remember keys as the upload handler, so both are rebuilt
                        // together when the row, the column or any identifier changes.
                        CellDeleteHandler(
                            delete, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                        )
                    }
                },
                onCapture = onCapture?.let { capture ->
                    remember(
                        capture, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // The stored value is a parameterless suspend lambda, so
                        // `captureCellEvent` runs on each invocation rather than once when the
                        // lambda is remembered. The lambda's result is whatever that call returns.
                        suspend {
                            // Every call rebuilds the cell event from the values captured when the
                            // lambda was remembered. A change to any key replaces the lambda, so
                            // an old row or column is never used after a change.
                            captureCellEvent(
                                capture, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                            )
                        }
                    }
                },
                onFieldChange = onFieldChange?.let { fieldChange ->
                    remember(
                        fieldChange, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // Every forwarded event names the cell editor as its source, the row and
                        // the rows it is nested in, so handlers can tell which cell changed.
                        FieldChangeAction(
                            fieldChange, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                        )
                    }
                },
                onBlur = onBlur?.let { blur ->
                    remember(
                        blur, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // Blur and focus send the same event shape as field change; only the
                        // target differs.
                        BlurAction(
                            blur, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                        )
                    }
                },
                onFocus = onFocus?.let { focus ->
                    remember(
                        focus, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId, cellEditor,
                    ) {
                        // As with the other callbacks, a change to any key, such as a cell slot
                        // reused for another entry, yields a new focus handler rather than one
                        // bound to the previous cell.
                        FocusAction(
                            focus, cellEditor, entry, editor, page, documentId, documentIdentifier, fileId, fieldPositionId,
                        )
                    }
                },
            )
        }
    }
}
