package telriren.collection

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.components.AbstractCompStringEditor
import telriren.table.TableSchema

class FilterBarcodeCapture(
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val onCapture: suspend (ComponentEvent<AbstractCompStringEditor>) -> String?,
) {
    /**
     * Every capture from the filter uses the same fixed placeholder ids, so the result carries no
     * real row, column or field identity.
     */
    suspend operator fun invoke(schema: TableSchema): String? {
        // The filter dialog has no real cell, so a placeholder cell event is built for the barcode capture
        val syntheticEvent = ComponentEvent.CellEvent(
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
            target = null,
            value = "",
        )
        // The callback's result, null included, is returned unchanged to the caller.
        return onCapture(syntheticEvent)
    }
}
