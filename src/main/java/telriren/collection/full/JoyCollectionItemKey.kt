/*
 * Maps a list index to the key that the key function gives for the item at that index.
 */
package telriren.collection.full

class JoyCollectionItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
