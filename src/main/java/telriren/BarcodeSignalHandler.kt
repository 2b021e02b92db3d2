/*
 * Turns a barcode editor's nullable string signal into a callback that passes the signal to
 * Components.emit, along with the page, document, file and field-position context fixed at
 * construction.
 */
package telriren

import telriren.editors.barcode.BarcodeEditor

/**
 * Every value is captured once, so each later signal is sent with the same context.
 */
class BarcodeSignalHandler(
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
    private val editor: BarcodeEditor?
) : (Signal<String?>) -> Unit {
    /**
     * The editor goes first and the signal goes last, matching the argument order of the other
     * signal handlers.
     */
    override fun invoke(signal: Signal<String?>) {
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
