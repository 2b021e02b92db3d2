/*
 * Reads a table field from its JSON form. The column list is parsed once, when the schema is
 * built, and any column whose type is not in CellKinds is wrapped as UnknownColumn. Rows are read
 * from the JSON again on each access, and two extension properties expose the optional edit flags.
 */
package telriren.table

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import telriren.Field
import telriren.bool
import telriren.table.unknown.UnknownColumn

/** The kinds of column whose cells a cell control shows. */
internal val CellKinds = setOf("text", "number", "dropdown", "barcode", "date", "image", "signature")

/** A table field: its [columns] and its rows (`"rows"`), as the JSON form gives them. */
class TableSchema(json: JsonObject) : Field(json) {
    // A missing "columns" key gives an empty list. A value that is not an array, or an item that
    // is not an object, throws.
    val columns: List<Column> = json["columns"]?.jsonArray?.map {
        val column = it.jsonObject
        if (Column(column).type in CellKinds) Column(column) else UnknownColumn(column)
    } ?: emptyList()

    val rows: List<JsonObject> get() = json["rows"]?.jsonArray?.map { it.jsonObject } ?: emptyList()
}

/** Whether the cells may be edited in the table itself. */
val TableSchema.canEditInline: Boolean? get() = json.bool("canEditInline")

/** Whether a row may be opened in a form to edit its cells. */
val TableSchema.canEditViaForm: Boolean? get() = json.bool("canEditViaForm")
