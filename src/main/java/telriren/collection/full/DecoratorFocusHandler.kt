/*
 * Turns focus on a row decorator into a CellEvent for the onFocus callback. The event addresses
 * the row by its id and the column by the table component's identifier. When onFocus is null,
 * invoking the handler does nothing.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Decorator
import telriren.Page
import telriren.collection.buildParentPath
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.components.ComponentEditor
import telriren.events.Target

internal class DecoratorFocusHandler(
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val page: Page,
    private val entry: LazyEntry,
    private val editor: CollectionEditor,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
) : (Decorator) -> Unit {
    override fun invoke(decorator: Decorator) {
        // entry must be a RowEntry, or the cast inside throws. rowAddresses always holds just that
        // one row id, and the event carries no componentEditor.
        onFocus?.let { focus ->
            val event = ComponentEvent.CellEvent<ComponentEditor>(
                componentEditor = null,
                page = page,
                rowAddresses = listOf((entry as RowEntry).manager.row.id),
                columnAddress = entry.table.component.identifier,
                parentComponentId = entry.manager.buildParentPath(editor),
                fieldId = documentId,
                fieldIdentifier = documentIdentifier,
                collectionId = editor.id,
                collectionIdentifier = editor.identifier,
                pageId = page.id,
                fileId = fileId,
                fieldPositionId = fieldPositionId,
                // A missing or empty action falls back to a plain field focus
                target = decorator.action.orEmpty().ifEmpty { Target.FieldFocus.value }
            )

            // Example: an action of "open" sends target "open", while a null or "" action sends
            // Target.FieldFocus.value instead.
            focus(event)
        }
    }

}
