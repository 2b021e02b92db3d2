package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor

/**
 * Builds a cell event from the cell editor (which must be an `AbstractCompStringEditor`), hands it
 * to `onCapture` and returns the resulting string.
 */
internal suspend fun captureCellEvent(
    onCapture: suspend (ComponentEvent.CellEvent<out AbstractCompStringEditor>) -> String,
    cellEditor: ComponentEditor,
    entry: LazyEntry,
    editor: CollectionEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
): String {
    // The cast throws ClassCastException before onCapture runs if cellEditor is not an
    // AbstractCompStringEditor, so only string cell editors may be passed here.
    val evt = eventOf(
        entry,
        editor,
        page,
        documentId,
        documentIdentifier,
        fileId,
        fieldPositionId,
        cellEditor as AbstractCompStringEditor
    )
    return onCapture(evt)
}
