/*
 * Turns a multi-select editor's signal, which carries a nullable list of strings, into a callback
 * that passes it to Components.emit, along with the page, document and field-position context
 * fixed at construction.
 */
package telriren

import telriren.editors.multi_select.MultiSelectEditor

/**
 * The out projection accepts signals whose type is any subtype of List of String.
 */
class MultiSelectSignalHandler(
    private val page: Page?,
    private val documentId: String?,
    private val documentIdentifier: String?,
    private val fileId: String?,
    private val fieldPositionMap: Map<String, FieldPosition>?,
    private val fieldPositionId: String?,
    private val mode: Mode,
    private val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    private val onFocus: ((ComponentEvent<*>) -> Unit)?,
    private val onBlur: ((ComponentEvent<*>) -> Unit)?,
    private val editor: MultiSelectEditor?
) : (Signal<out List<String>?>) -> Unit {
    /**
     * The selection list is passed on unchanged, including when it is null or empty.
     */
    override fun invoke(signal: Signal<out List<String>?>) {
        Components.emit(
            editor,
            page,
            documentId,
            documentIdentifier,
            fileId,
            fieldPositionMap,
            fieldPositionId,
            mode,
            onFieldChange,
            onFocus,
            onBlur,
            signal
        )
    }
}
