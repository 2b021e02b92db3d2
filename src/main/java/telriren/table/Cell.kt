/*
 * Builds a table cell as a Field whose JSON is its column's JSON plus the row's value for that
 * column and, when the row hides it, a hidden flag.
 */
package telriren.table

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import telriren.Field

/**
 * One cell of a table row: a field of its [column]'s kind, so the cell's id is the column's id, holding
 * the row's value for that column.
 */
class Cell(json: JsonObject, val column: Column?) : Field(json) {
    companion object {
        /** The cell of [column] in [row] (`{"id", "cells": {columnId: value}, "hiddenCells": [columnId]}`). */
        fun of(column: Column, row: JsonObject): Cell {
            // A cell is hidden only when its column id is listed in the row's hiddenCells, and a
            // missing list means visible. jsonArray and jsonPrimitive throw if those entries have
            // another JSON shape.
            val hidden = row["hiddenCells"]?.jsonArray?.any { it.jsonPrimitive.content == column.id } == true
            // A row without cells, or without an entry for this column, gives JsonNull as the
            // value.
            val value = row["cells"]?.jsonObject?.get(column.id) ?: JsonNull
            // With Map plus, later entries win, so the row's value replaces any value key in the
            // column JSON. For example, column {id:"c1",type:"text"} with row cells {c1:"x"} gives
            // {id:"c1",type:"text",value:"x"}.
            val json = column.json + ("value" to value) + if (hidden) mapOf("hidden" to JsonPrimitive(true)) else emptyMap()
            return Cell(JsonObject(json), column)
        }
    }
}
