/*
 * Holds one immutable filter state. set and enable only publish a new filter as current. apply and
 * disable also narrow or restore the tables through the collection's Filters. To make edits take
 * effect, a caller reads the newest current filter and calls apply on it.
 */
package telriren.editors.collection

/**
 * A filter on the rows of the collection's tables of schema [schemaId]: per column, the text its cells must
 * hold. It narrows the rows once applied while [enabled]. A filter does not change: each change makes a new
 * one, which becomes the collection's current filter.
 */
class TableFilter internal constructor(
    private val filters: CollectionEditor.Filters,
    val schemaId: String,
    val texts: Map<String, String>,
    val enabled: Boolean,
) {
    /** The text the cells of column [columnId] must hold, or null. */
    operator fun get(columnId: String): String? = texts[columnId]

    /** Sets the text the cells of column [columnId] must hold; an empty text drops the column's condition. */
    operator fun set(columnId: String, text: String) =
        filters.publish(TableFilter(filters, schemaId, if (text.isEmpty()) texts - columnId else texts + (columnId to text), enabled))

    /**
     * Publishes an enabled copy; the rows stay as they are until apply.
     */
    fun enable() = filters.publish(TableFilter(filters, schemaId, texts, true))

    /** Narrows the rows by this filter. */
    fun apply() = filters.apply(this)

    /** Clears this filter and shows every row again. */
    fun disable() = filters.apply(TableFilter(filters, schemaId, emptyMap(), false))
}
