/*
 * Turns an image editor's signal, which carries a nullable list of nullable attachments, into a
 * callback that passes it to Components.emit, along with the page, document and field-position
 * context fixed at construction.
 */
package telriren

import telriren.editors.image.ImageEditor
import telriren.utils.Attachment

/**
 * The out projection accepts signals whose list type is any subtype of List of nullable
 * Attachment.
 */
class ImageSignalHandler(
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
    private val editor: ImageEditor?
) : (Signal<out List<Attachment?>?>) -> Unit {
    /**
     * The handler only forwards the list and does not check it for null or empty.
     */
    override fun invoke(signal: Signal<out List<Attachment?>?>) {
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
