package telriren.collection

import telriren.editors.collection.CollectionEditor

class DisableCurrentFilter_1_2_1_1(
    private val editor: CollectionEditor,
) {
    operator fun invoke() {
        // The filter is read on each call, not when constructed.
        val tableFilter = editor.filters.current.value
        tableFilter.disable()
    }
}
