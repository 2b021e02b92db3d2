/*
 * Converts a cell editor's ComponentEvent into a CellEvent for a collection. It copies the source,
 * page, target and value from the event, and takes the row, column, parent path and document ids
 * from the caller.
 */
package telriren.collection

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.RowEntry
import telriren.editors.table.Origin

/**
 * This event of a cell's editor as a cell event of [collectionEditor]: it names the cell's row ([rowEntry])
 * first, then, when that row is among the selected rows ([rowIds]), the other selected rows; the row's table,
 * and the rows it is nested in ([parentPath]).
 */
fun <T> ComponentEvent<T>.toCellEvent(
    origin: Origin,
    rowEntry: RowEntry,
    collectionEditor: CollectionEditor,
    parentPath: String,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
    rowIds: State<List<String>>,
): ComponentEvent.CellEvent<T> {
    // Row addresses put this row first. With rowIds [a, b, c], row b gives [b, a, c]. An
    // unselected row d gives only [d].
    val rowId = rowEntry.manager.row.id
    // pageId follows page, so it is null when the event has no page.
    return ComponentEvent.CellEvent(
        componentEditor = source,
        page = page,
        rowAddresses = listOf(rowId) + if (rowId in rowIds.value) rowIds.value - rowId else emptyList(),
        columnAddress = rowEntry.table.component.identifier,
        parentComponentId = parentPath,
        fieldId = documentId,
        fieldIdentifier = documentIdentifier,
        collectionId = collectionEditor.id,
        collectionIdentifier = collectionEditor.identifier,
        pageId = page?.id,
        fileId = fileId,
        fieldPositionId = fieldPositionId,
        target = target,
        value = value,
    )
}
