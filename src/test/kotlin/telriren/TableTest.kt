/*
 * Tests TableEditor at the model level from tableForm without any UI: parsing columns, rows and
 * cells, row validity and hidden cells, then selection, editing, filtering, submission and close,
 * and a cell edit reaching both the document's onChange and the row's state. changes collects what
 * the trailing onChange lambda receives, and the r1 and r2 handles are taken from the freshly
 * parsed rows of each test instance.
 */
package telriren

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import telriren.editors.document.editorOf
import telriren.editors.number.NumberEditor
import telriren.editors.table.RowManagerState
import telriren.editors.table.TableEditor
import telriren.editors.text.TextEditor
import telriren.editors.utils.Submission
import telriren.events.ChangeEvent
import telriren.table.unknown.UnknownColumn
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

/**
 * c1 is a required text column, c2 a number and c3 uses the type chart; r1 carries a decorator,
 * and r2 has no c1 value and hides c2.
 */
val tableForm = """
{"id":"doc1","identifier":"doc_1","schemaVersion":"1.0",
 "files":[{"id":"file1","pages":[{"id":"p1","name":"One","fieldPositions":[{"id":"fp1","field":"t1"}]}]}],
 "fields":[{"id":"t1","identifier":"table_1","type":"table","title":"Items","canEditInline":true,
   "columns":[{"id":"c1","type":"text","title":"Name","required":true},{"id":"c2","type":"number","title":"Qty"},
              {"id":"c3","type":"chart","title":"Odd"}],
   "rows":[{"id":"r1","cells":{"c1":"apple","c2":3},"decorators":[{"label":"Flag","action":"flag"}]},
           {"id":"r2","cells":{"c2":5},"hiddenCells":["c2"]}]}]}
"""

class TableTest {
    private val changes = mutableListOf<ChangeEvent>()
    /**
     * Positional arguments: the JSON, true to validate the schema, then null for identity, layout,
     * functions and onError, with onChange as the trailing lambda.
     */
    private val document = editorOf(tableForm, true, null, null, null, null) { _, e -> changes += e }
    private val table = document.fields["t1"] as TableEditor
    private val r1 = table.rows.state.value.all[0]
    private val r2 = table.rows.state.value.all[1]

    @Test
    fun rowsAndCellsFromJson() {
        assertEquals(listOf("c1", "c2", "c3"), table.columns.map { it.id })
        // The chart column type is kept as an UnknownColumn.
        assertIs<UnknownColumn>(table.columns[2])
        // r1 has cells only for c1 and c2, none for the chart column.
        assertEquals(listOf("c1", "c2"), r1.cells.map { it.id })
        assertEquals("apple", r1.find("c1")?.state?.value?.data)
        assertEquals(3.0, (r1.find("c2") as NumberEditor).state.value.data)
        assertEquals("flag", r1.decorators.value.single().action)
        assertEquals(RowManagerState(true, emptyList()), r1.state.value)
        // r2 leaves its required name empty and hides its quantity.
        assertEquals(RowManagerState(false, listOf("c2")), r2.state.value)
    }

    @Test
    fun selectEditFilterSubmitAndClose() {
        // Selecting r2 again is not added twice, and the order of first selection is kept.
        table.select(r2); table.select(r1); table.select(r2)
        assertEquals(listOf("r2", "r1"), table.selected.value)
        table.unselect(r2)
        assertEquals(listOf("r1"), table.selected.value)
        table.edit(r2)
        assertEquals(r2, table.edited.value)

        // The filter ignores case, so "APP" matches apple.
        table.filters.apply("c1", "APP")
        assertEquals(listOf(r1), table.rows.state.value.shown)
        table.filters.disable()
        assertEquals(listOf(r1, r2), table.rows.state.value.shown)

        var submission: Submission? = null
        table.submit { submission = it }
        // A submission carries the table id and every row id.
        assertEquals(Submission("t1", listOf("r1", "r2")), submission)
        table.close()
        assertEquals(emptyList(), table.selected.value)
        assertNull(table.edited.value)
    }

    @Test
    fun cellEditReachesDocumentAndRowState() = runBlocking {
        val name = r2.find("c1") as TextEditor
        // UNDISPATCHED runs handleActions on this thread until it first suspends, so the row is
        // already listening when the value changes; on runBlocking's single thread it would
        // otherwise not start before the test body suspends.
        val watching = launch(start = CoroutineStart.UNDISPATCHED) { r2.handleActions() }
        name.value("pear")
        assertEquals(listOf(ChangeEvent(name, "pear")), changes)
        // Once r2 has a name, all its cells are valid.
        assertEquals(true, r2.state.value.allCellsValid)
        // Cancelling the listener lets runBlocking return.
        watching.cancel()
    }
}
