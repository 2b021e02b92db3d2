/*
 * Edits a plain text field; all of its behaviour comes from AbstractCompStringEditor.
 */
package telriren.editors.text

import telriren.Field
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ChangeListener

class TextEditor(component: Field, initial: String?, onChanged: ChangeListener?) :
    AbstractCompStringEditor(component, initial, onChanged)
