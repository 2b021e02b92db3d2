/*
 * Edits a number field holding a nullable Double; a required field is invalid only while the value
 * is null.
 */
package telriren.editors.number

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.EditorState
import telriren.editors.components.ValueEditor

typealias NumberEditorState = EditorState<Double?>

class NumberEditor(component: Field, initial: Double?, onChanged: ChangeListener?) :
    ValueEditor<Double?>(component, initial, onChanged)
