/*
 * Maps a list index to the content type of the item at that index; an index outside items throws.
 */
package telriren.collection.full

class JoyCollectionItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
