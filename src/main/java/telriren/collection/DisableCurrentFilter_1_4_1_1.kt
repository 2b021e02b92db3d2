package telriren.collection

import telriren.editors.collection.CollectionEditor

class DisableCurrentFilter_1_4_1_1(
    private val editor: CollectionEditor,
) {
    operator fun invoke() {
        // Looked up at call time, so whichever filter is current gets disabled.
        val tableFilter = editor.filters.current.value
        tableFilter.disable()
    }
}
