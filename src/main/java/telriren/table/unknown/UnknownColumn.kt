package telriren.table.unknown

import kotlinx.serialization.json.JsonObject
import telriren.table.Column

/** A column of a kind no cell control shows; its rows get no cell editor for it. */
class UnknownColumn(json: JsonObject) : Column(json)
