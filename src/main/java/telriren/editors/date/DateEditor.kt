/*
 * Edits a date field holding a nullable Long and exposes the field's format for display;
 * validation and change reporting come from ValueEditor.
 */
package telriren.editors.date

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.EditorState
import telriren.editors.components.ValueEditor

/** The value is epoch milliseconds. */
typealias DateEditorState = EditorState<Long?>

class DateEditor(component: Field, initial: Long?, onChanged: ChangeListener?) :
    ValueEditor<Long?>(component, initial, onChanged) {
    val format: String? get() = component.format
}
