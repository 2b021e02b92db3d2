/*
 * Edits a table field by building one RowManager per schema row from the columns. Rows keeps both
 * all rows and the filtered subset, while filters, selection and the row open for editing are
 * separate live values. Filters.apply and disable push their map into Rows.refilter, which
 * recomputes the shown rows from all rows. addRow appends a blank row to both lists, and submit
 * validates every row before reporting their ids.
 */
package telriren.editors.table

import kotlinx.serialization.json.JsonObject
import telriren.Decorator
import telriren.Field
import telriren.IdentityGenerator
import telriren.editors.components.ChangeListener
import telriren.editors.components.ComponentEditor
import telriren.editors.components.ComponentState
import cinematic.Live
import cinematic.MutableLive
import telriren.editors.utils.Submission
import telriren.string
import telriren.table.Cell
import telriren.table.Column
import telriren.table.TableSchema
import telriren.table.unknown.UnknownColumn
import telriren.tools.validation.ComponentValidity
import telriren.tools.validation.Valid
import telriren.tools.visibility.Visibility

/** A table's columns, and whether its rows show a column of decorators. */
data class TableEditorState(
    val columns: List<Column>,
    val decorate: Boolean,
    override val visibility: Visibility = Visibility.Visible,
    override val validity: ComponentValidity = Valid,
) : ComponentState {
    /**
     * The table reports no value of its own, so data is always null.
     */
    override val data: Any? get() = null
}

/** The rows of a table: [all] of them, and those its filters let through, in table order. */
data class RowsState(val all: List<RowManager>, val shown: List<RowManager>)

/**
 * The editor of a table field: its columns, its rows with one cell editor (made by [cellEditor]) per row
 * and column, the selected rows, the row open for editing, and the filters.
 */
class TableEditor(
    component: TableSchema,
    private val cellEditor: (Cell) -> ComponentEditor?,
    onChanged: ChangeListener?,
) : ComponentEditor(component, onChanged) {
    /**
     * decorate is true when any schema row carries decorators, so that the rows show a decorator
     * column.
     */
    override val state: Live<TableEditorState> = MutableLive(
        TableEditorState(
            component.columns,
            component.rows.any { Field(it).decorators.isNotEmpty() },
        ),
    )

    val columns: List<Column> get() = (component as TableSchema).columns

    val rows = Rows(
        component.rows.map { row ->
            val cells = columns.filter { it !is UnknownColumn }.mapNotNull { cellEditor(Cell.of(it, row)) }
            // Unknown columns get no cell, and cellEditor may return null. A row can therefore
            // have fewer cells than there are columns, which is why cells are looked up by id and
            // never by position.
            RowManager(Row(row.string("id") ?: "", row.string("timeZone")), cells, Field(row).decorators)
        },
    )

    /** The decorators of the table's rows, in row order. */
    val rowDecorators: Live<List<Decorator>> = MutableLive(rows.state.value.all.flatMap { it.decorators.value })

    inner class Rows(initial: List<RowManager>) {
        private val live = MutableLive(RowsState(initial, initial))
        val state: Live<RowsState> get() = live

        internal fun add(row: RowManager) {
            // A new row goes into shown as well, without being tested against the current filters.
            live.value = RowsState(live.value.all + row, live.value.shown + row)
        }

        internal fun refilter(filters: Map<String, String>) {
            val all = live.value.all
            // A row is shown only when it matches every filter; with no filters, all rows are
            // shown.
            live.value = RowsState(all, all.filter { row -> filters.all { (column, text) -> row.matches(column, text) } })
        }

        // A row matches when its cell's value, as text, contains the filter text, ignoring case: a
        // filter "ab" on a cell holding "Cabin" matches. A row without that column's cell, or
        // whose cell has null data, never matches, even for empty filter text.
        private fun RowManager.matches(columnId: String, text: String) =
            find(columnId)?.state?.value?.data?.toString()?.contains(text, ignoreCase = true) == true
    }

    /** Per column, the text its cells must hold for a row to be shown; none when disabled. */
    val filters = Filters()

    inner class Filters {
        private val live = MutableLive(emptyMap<String, String>())
        val current: Live<Map<String, String>> get() = live

        fun apply(columnId: String, text: String) {
            // A second filter on the same column replaces the first.
            live.value = live.value + (columnId to text)
            rows.refilter(live.value)
        }

        fun disable() {
            live.value = emptyMap()
            rows.refilter(live.value)
        }
    }

    private val selection = MutableLive(emptyList<String>())

    /** The ids of the selected rows, in the order they were selected. */
    val selected: Live<List<String>> get() = selection

    private val editing = MutableLive<RowManager?>(null)

    /** The row open for editing in a form, or null. */
    val edited: Live<RowManager?> get() = editing

    fun select(row: RowManager) {
        // Selecting an already selected row changes nothing, so no id appears twice.
        if (row.row.id !in selection.value) selection.value = selection.value + row.row.id
    }

    fun unselect(row: RowManager) {
        selection.value = selection.value - row.row.id
    }

    /** Opens [row] for editing in a form; null closes it. */
    fun edit(row: RowManager?) {
        editing.value = row
    }

    /** Adds a row with empty cells after the last one; it shows whatever the filters. */
    fun addRow() {
        val cells = columns.filter { it !is UnknownColumn }.mapNotNull { cellEditor(Cell.of(it, JsonObject(emptyMap()))) }
        rows.add(RowManager(Row(IdentityGenerator.default.generate(), null), cells, emptyList()))
    }

    /** Validates the rows and reports the table's [Submission]. */
    fun submit(onChange: (Submission) -> Unit) {
        val all = rows.state.value.all
        // The rows are validated first so that their states are current when the submission is
        // sent.
        all.forEach { it.validateRow() }
        onChange(Submission(id, all.map { it.row.id }))
    }

    /** Ends inline editing of the table: no row stays selected or open. */
    fun close() {
        selection.value = emptyList()
        editing.value = null
    }
}
