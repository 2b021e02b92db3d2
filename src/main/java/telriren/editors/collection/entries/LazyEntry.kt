/*
 * Models the flat list a collection shows. Each sealed entry is either a row or a table head; it
 * names its table and says whether it counts as hidden and valid. Row ids come from the row
 * itself, and table heads take ids the collection builds.
 */
package telriren.editors.collection.entries

import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

/** An item of a collection's list: a row, or the head of a nested table. */
sealed class LazyEntry {
    /** Unique among the collection's entries. */
    abstract val id: String

    /** The table the entry belongs to (a row's) or heads. */
    abstract val table: TableEditor

    /** Whether the filter leaves the entry out. */
    abstract val hidden: Boolean

    /**
     * Read from the live row states each time it is asked, not stored in the entry.
     */
    abstract val isValid: Boolean
}

/** A row of [table] at nesting [level] (0 for the root rows); [number] counts from 1 within its table. */
data class RowEntry(
    val manager: RowManager,
    override val table: TableEditor,
    val level: Int,
    val number: Int,
    val expanded: Boolean,
    override val hidden: Boolean,
) : LazyEntry() {
    override val id: String get() = manager.row.id
    /**
     * True only when every cell of the row is valid.
     */
    override val isValid: Boolean get() = manager.state.value.allCellsValid
}

/** The head of [table] (the root table, or a row's child table), whose rows follow it at the same [level]. */
data class TableEntry(override val id: String, override val table: TableEditor, val level: Int) : LazyEntry() {
    override val hidden: Boolean get() = false
    /**
     * A head is valid only when every row of its table is, hidden rows included; an empty table
     * counts as valid.
     */
    override val isValid: Boolean get() = table.rows.state.value.all.all { it.state.value.allCellsValid }
}
