/*
 * Defines the contract every editor publishes and the base classes that hold a field's value.
 * ComponentEditor exposes the field's read-only properties, a focus request and a way to report
 * changes to the listener. ValueEditor keeps a live EditorState and recomputes visibility and
 * validity from the field each time the value is set. Typed editors for text, dates, numbers and
 * files extend ValueEditor and add only accessors or value helpers.
 */
package telriren.editors.components

import cinematic.Live
import cinematic.MutableLive
import telriren.Decorator
import telriren.Field
import telriren.Tip
import telriren.editors.table.Origin
import telriren.tools.validation.ComponentValidity
import telriren.tools.validation.Invalid
import telriren.tools.validation.Valid
import telriren.tools.visibility.Visibility

/** What every editor publishes: its value with its visibility and validity. */
interface ComponentState {
    val data: Any?
    val visibility: Visibility
    val validity: ComponentValidity
}

/** A field's value with its visibility and validity, as its editor publishes it. */
data class EditorState<out V>(
    override val data: V,
    override val visibility: Visibility,
    override val validity: ComponentValidity,
) : ComponentState

typealias CompStringEditorState = EditorState<String?>

/** Reports a value change of an editor to the document. */
typealias ChangeListener = (editor: ComponentEditor, value: Any?) -> Unit

/** The editor of one field (or one table cell): it holds the value and publishes it through [state]. */
abstract class ComponentEditor(val component: Field, private val onChanged: ChangeListener?) {
    val id: String get() = component.id
    val identifier: String get() = component.identifier
    val title: String get() = component.title
    val required: Boolean get() = component.required
    val disabled: Boolean get() = component.disabled
    val tip: Tip? get() = component.tip
    /**
     * Starts with the field's decorators as given at construction.
     */
    val decorators: Live<List<Decorator>> = MutableLive(component.decorators)

    abstract val state: Live<ComponentState>

    private val focusRequests = MutableLive<Any?>(null)

    /** A pending request to move focus to this field's control, or null. */
    val focusRequest: Live<Any?> get() = focusRequests

    fun requestFocus() {
        // A fresh object each time, so two requests in a row are distinct values and observers see
        // each one as new.
        focusRequests.value = Any()
    }

    fun clearFocusRequest() {
        focusRequests.value = null
    }

    /**
     * Does nothing when the editor has no listener.
     */
    internal fun changed(value: Any?) = onChanged?.invoke(this, value)
}

/** An editor whose state holds a value of type [V]; a required field with no value is [Invalid]. */
abstract class ValueEditor<V>(component: Field, initial: V, onChanged: ChangeListener?) : ComponentEditor(component, onChanged) {
    /**
     * The initial value is validated like any later one but is not reported as a change.
     */
    private val live = MutableLive(stateOf(initial))
    override val state: Live<EditorState<V>> get() = live

    private fun stateOf(value: V) = EditorState(
        data = value,
        visibility = if (component.hidden) Visibility.Hidden else Visibility.Visible,
        validity = if (required && !hasValue(value)) Invalid("required") else Valid,
    )

    /** Sets the value, revalidates it and reports the change. */
    open fun value(value: V, origin: Origin = Origin.User) {
        // Setting an equal value is ignored, with no revalidation and no change report. Equality
        // uses ==, so two lists with the same items count as equal.
        if (live.value.data == value) return
        live.value = stateOf(value)
        changed(value)
    }

    /**
     * A value counts as present unless it is null, an empty string or an empty collection; for
     * example, 0.0 in a number field is present.
     */
    private fun hasValue(value: V): Boolean = when (value) {
        null -> false
        is String -> value.isNotEmpty()
        is Collection<*> -> value.isNotEmpty()
        else -> true
    }
}

/** The editor of a field whose value is text: text, multiline text, block and barcode fields. */
abstract class AbstractCompStringEditor(component: Field, initial: String?, onChanged: ChangeListener?) :
    ValueEditor<String?>(component, initial, onChanged)
