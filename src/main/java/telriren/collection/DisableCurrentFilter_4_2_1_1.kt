package telriren.collection

import telriren.editors.collection.CollectionEditor

class DisableCurrentFilter_4_2_1_1(
    private val editor: CollectionEditor,
) {
    operator fun invoke() {
        // The current filter is fetched anew each time this runs.
        val tableFilter = editor.filters.current.value
        tableFilter.disable()
    }
}
