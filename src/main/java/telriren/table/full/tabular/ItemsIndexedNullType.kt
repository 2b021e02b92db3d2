package telriren.table.full.tabular

class ItemsIndexedNullType(private val items: List<Any?>) : (Int) -> Any? {

    /**
     * Every valid index maps to a null content type, so all items share one type.
     */
    override fun invoke(index: Int): Any? {
        // The item is still read, so an invalid index fails here; the content type is always null.
        items[index]
        return null
    }
}
