/*
 * Adapts a focus callback into a no-argument function. The stored cell context is turned into an
 * event on each invocation and passed to onFocus.
 */
package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.ComponentEditor
import telriren.events.Target

internal class FocusAction(
    private val onFocus: (ComponentEvent.CellEvent<*>) -> Unit,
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
        // The arguments are the same as in BlurAction except the last one,
        // Target.FieldFocus.value, which tags the event as a focus.
        onFocus(
            eventOf(
                entry, editor, page, documentId, documentIdentifier,
                fileId, fieldPositionId, cellEditor, Target.FieldFocus.value
            )
        )
    }
}
