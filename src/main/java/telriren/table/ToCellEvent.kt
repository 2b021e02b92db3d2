/*
 * Turns an event raised by a cell's editor into a cell event of the table. It keeps the event's
 * source, page, target and value, and adds the row, column, table and document addresses.
 */
package telriren.table

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.editors.components.ComponentEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

/**
 * This event of a cell's editor as a cell event of table [editor]: it names the cell's row first, then,
 * when [isMultiSelected], the other selected rows; the column, and the table.
 */
fun <X> ComponentEvent<X>.toCellEvent(
    row: RowManager,
    editor: TableEditor,
    position: FieldPosition,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    isMultiSelected: State<Boolean>,
    selectedRowIds: State<List<String>>,
): ComponentEvent.CellEvent<X> {
    // The cell's own row always comes first in rowAddresses. With multi-select on, the other
    // selected rows follow and the cell's row is not repeated, e.g. row "r2" with selection [r1,
    // r2, r3] gives [r2, r1, r3]. The column is null unless the source is a ComponentEditor whose
    // component is a Cell.
    val rowId = row.row.id
    return ComponentEvent.CellEvent(
        componentEditor = source,
        page = page,
        rowAddresses = listOf(rowId) + if (isMultiSelected.value) selectedRowIds.value - rowId else emptyList(),
        columnAddress = ((source as? ComponentEditor)?.component as? Cell)?.column?.id,
        parentComponentId = null,
        fieldId = documentId,
        fieldIdentifier = documentIdentifier,
        collectionId = editor.id,
        collectionIdentifier = editor.identifier,
        pageId = page?.id,
        fileId = fileId,
        fieldPositionId = position.id,
        target = target,
        value = value,
    )
}
