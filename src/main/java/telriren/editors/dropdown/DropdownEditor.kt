package telriren.editors.dropdown

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ValueEditor
import telriren.utils.Option

/** The value is the id of the chosen option. */
class DropdownEditor(component: Field, val options: List<Option>, initial: String?, onChanged: ChangeListener?) :
    ValueEditor<String?>(component, initial, onChanged)
