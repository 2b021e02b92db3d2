/*
 * Wraps a column's JSON and rereads id, title and type on every access, falling back to an empty
 * string when json.string gives null.
 */
package telriren.table

import kotlinx.serialization.json.JsonObject
import telriren.string

/** A column of a table field as the JSON form gives it; each row holds one cell of [type] in it. */
open class Column(val json: JsonObject) {
    val id: String get() = json.string("id") ?: ""
    val title: String get() = json.string("title") ?: ""
    val type: String get() = json.string("type") ?: ""
}
