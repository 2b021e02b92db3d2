/*
 * Adapts a blur callback into a no-argument function that can be stored and fired later. All cell
 * context is fixed when the object is built, and each invocation calls eventOf with that context
 * at call time.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.ComponentEditor
import telriren.events.Target

internal class BlurAction(
    private val onBlur: (ComponentEvent.CellEvent<*>) -> Unit,
    private val cellEditor: ComponentEditor,
    private val entry: LazyEntry,
    private val editor: CollectionEditor,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
) : () -> Unit {

    override fun invoke() {
        // The field-blur target is the only argument that differs from FocusAction, which sends
        // the same context to its own callback.
        onBlur(
            eventOf(
                entry,
                editor,
                page,
                documentId,
                documentIdentifier,
                fileId,
                fieldPositionId,
                cellEditor,
                Target.FieldBlur.value
            )
        )
    }
}
