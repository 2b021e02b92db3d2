package telriren.collection

import telriren.editors.collection.CollectionEditor

class DisableCurrentFilter_3_1_1(
    private val editor: CollectionEditor,
) {
    operator fun invoke() {
        // Reads the current filter fresh on every invocation, never cached.
        val tableFilter = editor.filters.current.value
        tableFilter.disable()
    }
}
