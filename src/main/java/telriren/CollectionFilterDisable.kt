/*
 * Turns off the collection editor's current filter; must run inside a coroutine.
 */
package telriren

import telriren.editors.collection.CollectionEditor

suspend fun disableCollectionFilter(collection: CollectionEditor) {
    collection.filters.current.value.disable()
}
