/*
 * Packs one cell change in a nested collection into a CellEvent. The row id and parent path come
 * from the entry's row manager, the column comes from the entry's table, and the value comes from
 * the source editor's current state.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.collection.buildParentPath
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.components.ComponentEditor
import telriren.events.Target

/**
 * The entry must be a RowEntry or the cast throws. A row under root row r1 gets parentComponentId
 * "r1", and a root row gets an empty one.
 */
internal inline fun <E : ComponentEditor> eventOf(
    entry: LazyEntry,
    editor: CollectionEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
    source: E, target: String = Target.FieldUpdate.value
) = ComponentEvent.CellEvent(
    componentEditor = source,
    page = page,
    rowAddresses = listOf((entry as RowEntry).manager.row.id),
    collectionId = editor.component.id,
    columnAddress = entry.table.component.identifier,
    parentComponentId = entry.manager.buildParentPath(editor),
    fieldIdentifier = documentIdentifier,
    fieldId = documentId,
    fileId = fileId,
    collectionIdentifier = editor.identifier,
    pageId = page.id,
    fieldPositionId = fieldPositionId,
    target = target,
    value = source.state.value.data
)
