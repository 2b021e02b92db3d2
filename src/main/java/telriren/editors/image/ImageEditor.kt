/*
 * Edits an image field's attachments and exposes the field's multi flag as multiple.
 */
package telriren.editors.image

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.file.AbstractFileEditor
import telriren.utils.Attachment

class ImageEditor(component: Field, initial: List<Attachment>, onChanged: ChangeListener?) :
    AbstractFileEditor(component, initial, onChanged) {
    val multiple: Boolean get() = component.multi
}
