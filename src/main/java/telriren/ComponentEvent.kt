/*
 * Defines the event the form hands to the host, and turns a field control's Signal into one.
 * Components.emit picks the host callback from the signal's kind, fills in the page, the
 * document's ids and the field's position, and builds the event. CellEvent extends the same event
 * with row, column and parent addresses for table and collection cells. It passes its fieldId and
 * fieldIdentifier into the base class's documentId and documentIdentifier slots, so those base
 * properties hold them for a cell.
 */
package telriren

import telriren.editors.components.ComponentEditor
import telriren.events.Target

/**
 * What the form reports to the host: the field's editor ([source]) and where it stands, what happened
 * ([target], a [Target] value) and the field's value.
 */
open class ComponentEvent<out T>(
    val source: T?,
    val page: Page?,
    val documentId: String?,
    val documentIdentifier: String?,
    val fileId: String?,
    val fieldPositionId: String?,
    val target: String?,
    val value: Any?,
) {
    /** The id of the field (or cell) the event is about. */
    val componentId: String? get() = (source as? ComponentEditor)?.id

    /**
     * Prints the target, then the field id or "-" when the source is not a ComponentEditor, then
     * the value; the example host prints events this way.
     */
    override fun toString() = "$target ${componentId ?: "-"} = $value"

    /**
     * An event of a table or collection cell: [rowAddresses] names the rows (the edited one, or the
     * selected ones), [columnAddress] the column, [parentComponentId] the chain of parent rows, and
     * [collectionId] the table or collection field. [fieldId] and [fieldIdentifier] are the document's.
     */
    class CellEvent<out T>(
        componentEditor: T?,
        page: Page?,
        val rowAddresses: List<String>?,
        val columnAddress: String?,
        val parentComponentId: String?,
        fieldId: String?,
        fieldIdentifier: String?,
        val collectionId: String?,
        val collectionIdentifier: String?,
        val pageId: String?,
        fileId: String?,
        fieldPositionId: String?,
        target: String?,
        value: Any? = null,
    ) : ComponentEvent<T>(componentEditor, page, fieldId, fieldIdentifier, fileId, fieldPositionId, target, value)
}

object Components {
    /**
     * Turns a field's [signal] into a [ComponentEvent] and hands it to the host: Change to
     * [onFieldChange] (not in read-only mode), Focus to [onFocus], Blur to [onBlur].
     */
    fun emit(
        editor: ComponentEditor?,
        page: Page?,
        documentId: String?,
        documentIdentifier: String?,
        fileId: String?,
        fieldPositionMap: Map<String, FieldPosition>?,
        fieldPositionId: String?,
        mode: Mode,
        onFieldChange: ((ComponentEvent<*>) -> Unit)?,
        onFocus: ((ComponentEvent<*>) -> Unit)?,
        onBlur: ((ComponentEvent<*>) -> Unit)?,
        signal: Signal<*>,
    ) {
        // With no editor there is no field to report, so no callback runs.
        if (editor == null) return
        // An explicit position id wins; otherwise the field's position is looked up by editor id
        // in the map, and it stays null when neither gives one.
        val positionId = fieldPositionId ?: fieldPositionMap?.get(editor.id)?.id
        fun event(target: Target, value: Any?) =
            ComponentEvent(editor, page, documentId, documentIdentifier, fileId, positionId, target.value, value)
        // Change carries the signal's own value and is dropped in read-only mode. Focus and Blur
        // instead carry the editor's state data as it stands when the signal arrives, and are sent
        // in every mode.
        when (signal) {
            is Signal.Change -> if (mode != Mode.readonly) onFieldChange?.invoke(event(Target.FieldUpdate, signal.value))
            is Signal.Focus -> onFocus?.invoke(event(Target.FieldFocus, editor.state.value.data))
            is Signal.Blur -> onBlur?.invoke(event(Target.FieldBlur, editor.state.value.data))
        }
    }
}
