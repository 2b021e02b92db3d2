package telriren.editors.signature

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ValueEditor

/** The value is the signature as an image data URL. */
class SignatureEditor(component: Field, initial: String?, onChanged: ChangeListener?) :
    ValueEditor<String?>(component, initial, onChanged)
