/*
 * Names the event targets the host receives by their string value, and carries a field editor's
 * value change as a ChangeEvent.
 */
package telriren.events

import telriren.editors.components.ComponentEditor

/** What an event was about, as the host receives it in the event's target. */
enum class Target(val value: String) {
    FieldFocus("field.focus"),
    FieldBlur("field.blur"),
    FieldUpdate("field.update"),
}

/** A value change in the document: the field's editor and its new value. */
data class ChangeEvent(val editor: ComponentEditor, val value: Any?)
