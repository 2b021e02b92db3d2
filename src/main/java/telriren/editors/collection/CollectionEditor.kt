package telriren.editors.collection

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ComponentEditor
import telriren.editors.components.EditorState
import cinematic.Live
import cinematic.MutableLive
import telriren.tools.validation.Valid
import telriren.tools.visibility.Visibility

/** The editor of a collection field. */
class CollectionEditor(component: Field, onChanged: ChangeListener?) : ComponentEditor(component, onChanged) {
    override val state: Live<EditorState<*>> = MutableLive(EditorState(null, Visibility.Visible, Valid))

    /** Ends inline editing of the collection. */
    fun close() {}
}
