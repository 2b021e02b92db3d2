/*
 * Two constant string keys, named for a table and a collection.
 */
package telriren.table.tools

object ListStateKeys {
    const val TABLE = "table"
    const val COLLECTION = "collection"
}
