package telriren

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import telriren.editors.document.editorOf
import telriren.editors.number.NumberEditor
import telriren.editors.table.RowManagerState
import telriren.editors.table.TableEditor
import telriren.editors.text.TextEditor
import telriren.editors.utils.Submission
import telriren.events.ChangeEvent
import telriren.events.Target
import telriren.table.full.HiddenCellIndicator
import telriren.table.full.lazyrow.LazyRowEntry
import telriren.table.full.tabular.FieldChangeAction
import telriren.table.full.tabular.TableCheckboxContent
import telriren.table.full.tabular.TableRowNumberContent
import telriren.table.unknown.UnknownColumn
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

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
    @get:Rule
    val rule = createComposeRule()

    private val changes = mutableListOf<ChangeEvent>()
    private val document = editorOf(tableForm, true, null, null, null, null) { _, e -> changes += e }
    private val table = document.fields["t1"] as TableEditor
    private val r1 = table.rows.state.value.all[0]
    private val r2 = table.rows.state.value.all[1]

    @Test
    fun rowsAndCellsFromJson() {
        assertEquals(listOf("c1", "c2", "c3"), table.columns.map { it.id })
        assertIs<UnknownColumn>(table.columns[2])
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
        table.select(r2); table.select(r1); table.select(r2)
        assertEquals(listOf("r2", "r1"), table.selected.value)
        table.unselect(r2)
        assertEquals(listOf("r1"), table.selected.value)
        table.edit(r2)
        assertEquals(r2, table.edited.value)

        table.filters.apply("c1", "APP")
        assertEquals(listOf(r1), table.rows.state.value.shown)
        table.filters.disable()
        assertEquals(listOf(r1, r2), table.rows.state.value.shown)

        var submission: Submission? = null
        table.submit { submission = it }
        assertEquals(Submission("t1", listOf("r1", "r2")), submission)
        table.close()
        assertEquals(emptyList(), table.selected.value)
        assertNull(table.edited.value)
    }

    @Test
    fun cellEditReachesDocumentAndCellEvent() = runBlocking {
        val name = r2.find("c1") as TextEditor
        val watching = launch(start = CoroutineStart.UNDISPATCHED) { r2.handleActions() }
        name.value("pear")
        assertEquals(listOf(ChangeEvent(name, "pear")), changes)
        assertEquals(true, r2.state.value.allCellsValid)
        watching.cancel()

        val events = mutableListOf<ComponentEvent.CellEvent<*>>()
        val page = document.pages.value.page!!
        FieldChangeAction(
            { events += it }, name, r2, table, page.fieldPositions[0], page, "doc1", "doc_1", "file1", mutableStateOf(listOf("r1")),
        )()
        val event = events.single()
        assertEquals(listOf("r2", "r1"), event.rowAddresses)
        assertEquals(listOf("c1", "t1", "p1", "fp1"), listOf(event.columnAddress, event.collectionId, event.pageId, event.fieldPositionId))
        assertEquals(Target.FieldUpdate.value to "pear", event.target to event.value)
    }

    @Test
    fun checkboxSelectsRowAndRowNumberMarksInvalidRow() {
        rule.setContent {
            val offset = remember { Animatable(0f) }
            val modifier = remember { mutableStateOf<Modifier>(Modifier) }
            Column {
                listOf(r1, r2).forEachIndexed { index, row ->
                    val selected = remember { mutableStateOf(false) }
                    LazyRowEntry(offset = offset, key = arrayOf(index), onChange = { scope ->
                        scope.control("checkbox", 48.dp) { TableCheckboxContent(table, index, row, selected, modifier)() }
                        scope.control("row-number", 48.dp) { TableRowNumberContent(table, index, remember { mutableStateOf(row.state.value) }, modifier)() }
                    })
                }
                HiddenCellIndicator(testTag = "cell-hidden-c2-2", modifier = Modifier.width(40.dp))
            }
        }
        rule.onNodeWithTag("t1-1").performClick()
        assertEquals(listOf("r1"), table.selected.value)
        rule.onNodeWithTag("row-number-valid-t1-1").assertExists()
        rule.onNodeWithTag("row-number-inValid-t1-2").assertExists()
        rule.onNodeWithTag("cell-hidden-c2-2").assertExists()
    }
}
