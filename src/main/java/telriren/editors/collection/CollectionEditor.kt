/*
 * Builds a tree of table editors from the collection's JSON, root table first, and keeps maps from
 * each row to its child tables and from each child row to its parent. The visible list is
 * recomputed by walking that tree: each expanded, shown row is followed by its child tables' heads
 * and rows. Every change to expansion or filtering republishes the list through state. Selection,
 * the row open in a form and the current filter are separate live values, so changing them does
 * not rebuild the entries. submit validates every row of every table before it reports all row
 * ids.
 */
package telriren.editors.collection

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import telriren.Field
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.collection.entries.TableEntry
import telriren.editors.components.ChangeListener
import telriren.editors.components.ComponentEditor
import telriren.editors.components.ComponentState
import cinematic.Live
import cinematic.MutableLive
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.editors.utils.Submission
import telriren.table.Cell
import telriren.table.TableSchema
import telriren.tools.validation.ComponentValidity
import telriren.tools.validation.Valid
import telriren.tools.visibility.Visibility

/** The id of the collection's root table in its `"schema"`. */
const val RootSchemaId = "root"

/** The entries a collection shows, in list order: the root table's head, rows, and the heads of the tables of expanded rows. */
data class CollectionEditorState(
    val entries: List<LazyEntry>,
    override val visibility: Visibility = Visibility.Visible,
    override val validity: ComponentValidity = Valid,
) : ComponentState {
    /**
     * No single value stands for the collection; submit reports its rows instead.
     */
    override val data: Any? get() = null
}

/** A selected row, named by its entry's id. */
data class CollectionSelection(val entryId: String)

/**
 * The editor of a collection field: a root table whose rows may hold tables of their own, to any depth.
 * `"schema"` names each table's schema (`"root"` and the children's ids), with its columns and the ids of the
 * schemas of its rows' child tables (`"children"`); the root rows stand in `"rows"`, and a row holds its child
 * rows per schema id in `"children"`. Each table is a [TableEditor], with one cell editor (made by [cellEditor])
 * per row and column.
 */
class CollectionEditor(
    component: Field,
    private val cellEditor: (Cell) -> ComponentEditor?,
    onChanged: ChangeListener?,
) : ComponentEditor(component, onChanged) {
    /**
     * Schema objects by id, read once from the field. A missing `"schema"` gives an empty map, so
     * each table then gets a schema with only its id and rows. A schema value that is not a JSON
     * object throws here.
     */
    private val schemas: Map<String, JsonObject> =
        component.json["schema"]?.jsonObject?.mapValues { it.value.jsonObject } ?: emptyMap()

    /** Every table of the collection, the root first. */
    private val tables = ArrayList<TableEditor>()
    /**
     * Each row's child tables, one per child schema id of its table, in the order of that schema's
     * `"children"`; filled while table() builds the tree.
     */
    private val childTables = HashMap<RowManager, List<TableEditor>>()
    /**
     * Maps each child row to the row whose child table holds it; root rows have no entry here.
     */
    private val parents = HashMap<RowManager, RowManager>()
    /**
     * Holds row managers rather than positions, so a row stays expanded when filtering or refresh
     * changes the list around it.
     */
    private val expandedRows = HashSet<RowManager>()

    /**
     * This must come before live below, because entries() walks root. The table() call also fills
     * tables, childTables and parents recursively, so the whole tree exists once this line ends.
     */
    internal val root: TableEditor = table(RootSchemaId, component.json["rows"])

    private val live = MutableLive(CollectionEditorState(entries()))
    override val state: Live<CollectionEditorState> get() = live

    /**
     * Entries are named by id, so a selected row stays selected while refresh rebuilds the list.
     */
    private val selection = MutableLive(emptyList<CollectionSelection>())

    /** The selected rows, in the order they were selected. */
    val selected: Live<List<CollectionSelection>> get() = selection

    private val editing = MutableLive<RowEntry?>(null)

    /** The row open for editing in a form, or null. */
    val edited: Live<RowEntry?> get() = editing

    /** The filter on the rows, of the root table at first. */
    val filters = Filters()

    inner class Filters {
        // Starts on the root schema with no texts and disabled, so no row is narrowed until apply
        // runs.
        private val live = MutableLive(TableFilter(this, RootSchemaId, emptyMap(), false))
        val current: Live<TableFilter> get() = live

        // Publishes without touching any table. TableFilter's set and enable go through here, so
        // their edits narrow rows only after apply.
        internal fun publish(filter: TableFilter) {
            live.value = filter
        }

        /** Makes [filter] the current one and narrows the rows of its schema's tables by it. */
        internal fun apply(filter: TableFilter) {
            publish(filter)
            // Every table of the schema is narrowed, not just one: a child schema used under three
            // rows has three tables, and all get the same texts. Each table's filters are cleared
            // first so texts from an earlier filter do not linger, and a disabled filter leaves
            // every row shown.
            tables.filter { it.id == filter.schemaId }.forEach { table ->
                table.filters.disable()
                if (filter.enabled) filter.texts.forEach { (columnId, text) -> table.filters.apply(columnId, text) }
            }
            // Rebuilds the entries so their hidden flags follow the new filters.
            refresh()
        }
    }

    /** Shows the child tables of [entry]'s row below it. */
    fun expand(entry: RowEntry) {
        expandedRows += entry.manager
        refresh()
    }

    fun collapse(entry: RowEntry) {
        expandedRows -= entry.manager
        refresh()
    }

    fun select(entry: RowEntry) {
        // Adding an id that is already selected does nothing, so the list holds no duplicates.
        if (selection.value.none { it.entryId == entry.id }) selection.value = selection.value + CollectionSelection(entry.id)
    }

    fun unselect(entry: RowEntry) {
        selection.value = selection.value.filter { it.entryId != entry.id }
    }

    /** Opens [entry]'s row for editing in a form; null closes it. */
    fun edit(entry: RowEntry?) {
        editing.value = entry
    }

    /** Validates the rows and reports the collection's [Submission]: the ids of all its rows, the root's first. */
    fun submit(onChange: (Submission) -> Unit) {
        // Rows are gathered in the order of tables, root table first and then child tables in
        // build order. Rows the filter hides are included.
        val rows = tables.flatMap { it.rows.state.value.all }
        // Every row is validated, hidden ones too, before the submission is made.
        rows.forEach { it.validateRow() }
        onChange(Submission(id, rows.map { it.row.id }))
    }

    /** Ends inline editing of the collection: no row stays selected or open. */
    fun close() {
        selection.value = emptyList()
        editing.value = null
    }

    /** The tables of [row]'s children, one per child schema of its table. */
    internal fun childTablesOf(row: RowManager): List<TableEditor> = childTables[row].orEmpty()

    /** The row whose child table holds [row], or null for a root row. */
    internal fun parentOf(row: RowManager): RowManager? = parents[row]

    /**
     * Rebuilds the whole list from the tree; it leaves the selection and the edited row alone.
     */
    private fun refresh() {
        live.value = CollectionEditorState(entries())
    }

    /**
     * The root head and the root rows both sit at level 0.
     */
    private fun entries(): List<LazyEntry> = listOf(TableEntry(RootSchemaId, root, 0)) + entriesOf(root, 0)

    /** The table of schema [schemaId] holding [rows], with the child tables of each of its rows. */
    private fun table(schemaId: String, rows: JsonElement?): TableEditor {
        // An unknown schema id gives an empty schema: the table then has only its id and rows, and
        // no child schemas.
        val schema = schemas[schemaId] ?: JsonObject(emptyMap())
        // The pairs are added after the schema, so the id and rows given here replace any the
        // schema object holds.
        val json = schema + ("id" to JsonPrimitive(schemaId)) + ("rows" to (rows ?: JsonArray(emptyList())))
        // The table itself gets no change listener; its cell editors come from cellEditor.
        val table = TableEditor(TableSchema(JsonObject(json)), cellEditor, null)
        tables += table
        val childSchemaIds = schema["children"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList()
        // Pairs each row manager with its JSON by position, so both lists must share order; zip
        // stops at the shorter one. For each row, one child table per child schema id is built
        // recursively, and a missing entry gives an empty table. Each child row's parent is then
        // recorded.
        table.rows.state.value.all.zip((table.component as TableSchema).rows) { row, rowJson ->
            val children = rowJson["children"]?.jsonObject
            childTables[row] = childSchemaIds.map { childSchemaId ->
                table(childSchemaId, children?.get(childSchemaId)).also { child ->
                    child.rows.state.value.all.forEach { parents[it] = row }
                }
            }
        }
        return table
    }

    /**
     * The entries of [table]'s rows at nesting [level]; an expanded row is followed by each of its child
     * tables' head and rows. A row the filter leaves out stays, hidden, without its child tables.
     */
    private fun entriesOf(table: TableEditor, level: Int): List<LazyEntry> {
        // One snapshot of the rows is read, so shown and all agree during the walk.
        val rows = table.rows.state.value
        // Example: root rows A and B, with A expanded and one child schema c, give A, then head
        // "A/c" at level 1, then A's child rows at level 1, then B. The number is the row's place
        // in all, so it does not shift when the filter hides rows.
        return rows.all.flatMapIndexed { index, row ->
            val entry = RowEntry(row, table, level, index + 1, row in expandedRows, row !in rows.shown)
            // A hidden row keeps its place but drops its children, even when it is expanded.
            if (!entry.expanded || entry.hidden) return@flatMapIndexed listOf(entry)
            listOf(entry) + childTablesOf(row).flatMap { child ->
                listOf(TableEntry("${row.row.id}/${child.id}", child, level + 1)) + entriesOf(child, level + 1)
            }
        }
    }
}
