package telriren.table

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.components.AbstractCompStringEditor
import telriren.events.Target

// Builds a synthetic cell event so the barcode filter can reuse the capture callback.
internal suspend fun TableSchema.captureBarcodeFilter(
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    onCapture: suspend (ComponentEvent<out AbstractCompStringEditor>) -> String?
): String? {
    // The event carries fixed filter-barcode ids and an empty value; whatever onCapture returns,
    // null included, is passed straight back.
    return onCapture(
        ComponentEvent.CellEvent(
            null,
            page,
            null,
            null,
            null,
            documentId,
            documentIdentifier,
            "filter-barcode-id",
            "field_filter-barcode-id",
            pageId = page.id,
            fileId = fileId,
            fieldPositionId = null,
            target = Target.FieldUpdate.value,
            value = ""
        )
    )
}
