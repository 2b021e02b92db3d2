/*
 * Edits a multi-select field whose value is the chosen option ids; an empty or null list leaves a
 * required field invalid.
 */
package telriren.editors.multi_select

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ValueEditor
import telriren.utils.Option

/** The value is the ids of the chosen options. */
class MultiSelectEditor(component: Field, val options: List<Option>, initial: List<String>?, onChanged: ChangeListener?) :
    ValueEditor<List<String>?>(component, initial, onChanged) {
    fun canSelectMultiple(): Boolean = component.multi
}
