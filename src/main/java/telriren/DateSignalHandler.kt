/*
 * Turns a date editor's nullable Long signal into a callback that passes the signal to
 * Components.emit, along with the page, document, file and field-position context fixed at
 * construction.
 */
package telriren

import telriren.editors.date.DateEditor

/**
 * Every value is captured once, so each later signal is sent with the same context.
 */
class DateSignalHandler(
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
    private val editor: DateEditor?
) : (Signal<Long?>) -> Unit {
    /**
     * A null editor or listener is passed on unchanged, so this handler does no null checks
     * itself.
     */
    override fun invoke(signal: Signal<Long?>) {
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
