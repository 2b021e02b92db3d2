/*
 * Calling the object disables whichever filter is current on the collection editor at the moment
 * of the call.
 */
package telriren.collection

import telriren.editors.collection.CollectionEditor

class DisableCurrentFilter(
    private val editor: CollectionEditor,
) {
    operator fun invoke() {
        // The filter is read on each call, not when constructed.
        val tableFilter = editor.filters.current.value
        tableFilter.disable()
    }
}
