/*
 * Holds a barcode field's text value, validated and reported like every other text editor's value.
 */
package telriren.editors.barcode

import telriren.Field
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ChangeListener

class BarcodeEditor(component: Field, initial: String?, onChanged: ChangeListener?) :
    AbstractCompStringEditor(component, initial, onChanged)
