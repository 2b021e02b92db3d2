package telriren.editors.table

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ComponentEditor
import telriren.editors.components.EditorState
import cinematic.Live
import cinematic.MutableLive
import telriren.tools.validation.Valid
import telriren.tools.visibility.Visibility

/** The editor of a table field. */
class TableEditor(component: Field, onChanged: ChangeListener?) : ComponentEditor(component, onChanged) {
    override val state: Live<EditorState<*>> = MutableLive(EditorState(null, Visibility.Visible, Valid))

    /** Ends inline editing of the table. */
    fun close() {}
}
