/*
 * Base for editors whose value is a list of attachments. add and remove build a new list from the
 * current value and pass it through value, so each change is validated and reported once.
 */
package telriren.editors.file

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.EditorState
import telriren.editors.components.ValueEditor
import telriren.editors.table.Origin
import telriren.utils.Attachment

typealias FileEditorState = EditorState<List<Attachment>>

/** An editor whose value is a list of attachments. */
abstract class AbstractFileEditor(component: Field, initial: List<Attachment>, onChanged: ChangeListener?) :
    ValueEditor<List<Attachment>>(component, initial, onChanged) {
    fun add(attachments: List<Attachment>, origin: Origin) = value(state.value.data + attachments, origin)

    // Removes every occurrence of each given attachment, matched by equality; removing all of them
    // leaves a required field invalid.
    fun remove(attachments: List<Attachment>, origin: Origin) = value(state.value.data - attachments.toSet(), origin)
}
