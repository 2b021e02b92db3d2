/*
 * Builds a table cell event for one cell edit. It wraps the cell's value in a plain
 * ComponentEvent, then converts that with toCellEvent, supplying defaults when the file id or the
 * selection is missing.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.events.Target
import telriren.table.toCellEvent
import telriren.utils.Attachment

/**
 * The cell event of [cellEditor] in [row] of table [editor]: a field update unless [target] says
 * otherwise, carrying the cell's value (or [updatedAttachments]) and, after the row, the selected rows.
 */
internal fun <E : ComponentEditor?> eventOf(
    row: RowManager,
    editor: TableEditor,
    position: FieldPosition,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String?,
    selectedRowIds: State<List<String>>?,
    cellEditor: E,
    updatedAttachments: List<Attachment>? = null,
    target: String = Target.FieldUpdate.value,
): ComponentEvent.CellEvent<E> {
    // Given attachments take the place of the editor's data. With no attachments and a null
    // editor, the value is null.
    val value = updatedAttachments ?: cellEditor?.state?.value?.data
    val selected = selectedRowIds ?: mutableStateOf(emptyList())
    // The multi-select flag is fixed when the event is built: any selected row makes it true, so
    // those rows follow the edited one in the addresses. A null fileId is passed on as the empty
    // string.
    return ComponentEvent(cellEditor, page, documentId, documentIdentifier, fileId, position.id, target, value)
        .toCellEvent(
            row = row,
            editor = editor,
            position = position,
            documentId = documentId,
            documentIdentifier = documentIdentifier,
            fileId = fileId ?: "",
            isMultiSelected = mutableStateOf(selected.value.isNotEmpty()),
            selectedRowIds = selected,
        )
}
