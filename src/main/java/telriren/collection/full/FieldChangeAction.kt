/*
 * Adapts a field-change callback into a no-argument function. On every invocation, eventOf turns
 * the cell context given at construction into an event for onFieldChange.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.ComponentEditor

internal class FieldChangeAction(
    private val onFieldChange: (ComponentEvent<*>) -> Unit,
    private val cellEditor: ComponentEditor,
    private val entry: LazyEntry,
    private val editor: CollectionEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
) : () -> Unit {

    override operator fun invoke() {
        // Unlike the blur and focus actions, no target value is passed to eventOf, and the
        // callback accepts any ComponentEvent, not only cell events.
        onFieldChange(
            eventOf(
                entry,
                editor,
                page,
                documentId,
                documentIdentifier,
                fileId,
                fieldPositionId,
                cellEditor
            )
        )
    }
}
