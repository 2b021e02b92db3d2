/*
 * Turns a dropdown editor's nullable Option signal into a callback that passes the signal to
 * Components.emit, along with the page, document, file and field-position context fixed at
 * construction.
 */
package telriren

import telriren.editors.dropdown.DropdownEditor
import telriren.utils.Option

/**
 * The out projection lets this handler accept signals whose type is a subtype of Option, as well
 * as Option itself.
 */
class DropdownSignalHandler(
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
    private val editor: DropdownEditor?
) : (Signal<out Option?>) -> Unit {

    /**
     * The arguments are passed through in the same order the other signal handlers use.
     */
    override fun invoke(signal: Signal<out Option?>) {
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
