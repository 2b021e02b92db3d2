/*
 * Drives the JoyTable composable in Compose UI tests against the two-row table in viewForm,
 * covering adding rows, filtering, row-form editing, inline submit, readonly mode, a swapped
 * editor and scroll restoration. Each test calls show once, since setContent may run only once per
 * test. After that, assigning the Compose-state properties shown and visible recomposes that same
 * content with another editor, or removes the table and brings it back. Every event passed to
 * onFieldChange lands in events, and assertions also read the TableEditor directly to confirm the
 * UI reached the model.
 */
package telriren

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import telriren.editors.document.editorOf
import telriren.editors.table.TableEditor
import telriren.table.JoyTable
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/**
 * One page holds a single table field t1 with a text column c1 and a number column c2, and rows r1
 * (apple, 3) and r2 (pear, 5); both inline and form editing are enabled.
 */
private val viewForm = """
{"id":"doc1","identifier":"doc_1","schemaVersion":"1.0",
 "files":[{"id":"file1","pages":[{"id":"p1","name":"One","fieldPositions":[{"id":"fp1","field":"t1"}]}]}],
 "fields":[{"id":"t1","identifier":"table_1","type":"table","title":"Items","canEditInline":true,"canEditViaForm":true,
   "columns":[{"id":"c1","type":"text","title":"Name"},{"id":"c2","type":"number","title":"Qty"}],
   "rows":[{"id":"r1","cells":{"c1":"apple","c2":3}},{"id":"r2","cells":{"c1":"pear","c2":5}}]}]}
"""

class JoyTableTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit builds a new test instance per test method, so every test starts from a freshly parsed
     * document and an empty events list.
     */
    private val document = editorOf(json = viewForm, config = FormConfig(), identity = null, onError = null)
    private val table = document.fields["t1"] as TableEditor
    private val events = mutableListOf<ComponentEvent<*>>()
    /**
     * Held in Compose state so that replacing it recomposes JoyTable with the new editor without a
     * second setContent.
     */
    private var shown by mutableStateOf(table)
    private var visible by mutableStateOf(true)

    /**
     * page!! expects the document to have a current page, and fieldPositions[0] is fp1, the
     * table's only position.
     */
    private fun show(mode: Mode = Mode.fill) = rule.setContent {
        val page = document.pages.value.page!!
        if (visible) JoyTable(shown, page, "doc1", "doc_1", "file1", page.fieldPositions[0], mode, onFieldChange = { events += it })
    }

    @Test
    fun addRowShowsAnEmptyRow() {
        show()
        rule.onNodeWithTag("add-t1").performClick()
        assertEquals(3, table.rows.state.value.all.size)
        // The new row is the third, and its number tag is valid because its cells are empty and no
        // column is required.
        rule.onNodeWithTag("row-number-valid-t1-3").assertExists()
    }

    @Test
    fun textFilterNarrowsRowsAndClearingBringsThemBack() {
        show()
        rule.onNodeWithTag("open-filter-t1").performClick()
        // Filtering c1 by "app" should leave apple and drop pear once applied.
        rule.onNodeWithTag("filters-c1").performTextInput("app")
        rule.onNodeWithText("Apply").performClick()
        rule.onNodeWithText("apple").assertExists()
        rule.onNodeWithText("pear").assertDoesNotExist()
        rule.onNodeWithTag("open-filter-t1").performClick()
        rule.onNodeWithTag("filter-clear-t1").performClick()
        rule.onNodeWithText("pear").assertExists()
    }

    @Test
    fun rowFormEditChangesTheCell() {
        show()
        // The first edit button opens the form for r1.
        rule.onAllNodesWithContentDescription("Edit row")[0].performClick()
        // The match is limited to the c1 input under the row-r1 node, so another c1 input
        // elsewhere in the tree is not picked.
        val input = rule.onNode(hasTestTag("comp-input-c1") and hasAnyAncestor(hasTestTag("row-r1")))
        input.performTextClearance()
        input.performTextInput("kiwi")
        rule.onNodeWithTag("close-r1").performClick()
        // Closing the form is expected to clear the edited row.
        assertNull(table.edited.value)
        assertEquals("kiwi", table.rows.state.value.all[0].find("c1")?.state?.value?.data)
        rule.onNodeWithText("kiwi").assertExists()
        // The last event must be the cell change, addressed to row r1 and column c1 with the typed
        // text.
        val event = events.last() as ComponentEvent.CellEvent<*>
        assertEquals(listOf("r1"), event.rowAddresses)
        assertEquals("c1" to "kiwi", event.columnAddress to event.value)
    }

    @Test
    fun inlineSubmitShowsItsSubmission() {
        show()
        rule.onNodeWithTag("expand-t1").performClick()
        rule.onNodeWithTag("comp-submit-t1").performClick()
        rule.onNodeWithTag("comp-submit-t1").assertDoesNotExist()
        rule.onNodeWithTag("comp-output-t1").assertExists()
        // The submit button is replaced by an output that counts both rows.
        rule.onNodeWithText("2 rows submitted").assertExists()
    }

    @Test
    fun readonlyShowsRowsWithoutAddEditOrFilter() {
        show(Mode.readonly)
        rule.onNodeWithText("pear").assertExists()
        rule.onNodeWithTag("add-t1").assertDoesNotExist()
        rule.onNodeWithTag("open-filter-t1").assertDoesNotExist()
        // Counting the fetched nodes checks for zero edit buttons, because indexing into an empty
        // collection would fail instead.
        rule.onAllNodesWithContentDescription("Edit row").fetchSemanticsNodes().let { assertEquals(0, it.size) }
    }

    @Test
    fun rowOfAReloadedFormFollowsItsOwnCells() {
        show()
        // Marks the Name column required, so clearing a c1 cell makes its row invalid.
        val required = viewForm.replace("\"Name\"", "\"Name\",\"required\":true")
        shown = editorOf(json = required, config = FormConfig(), identity = null, onError = null).fields["t1"] as TableEditor
        rule.onNodeWithTag("cell-valid-c1-1").performTextClearance()
        // The row-number tag turns invalid, so the row follows the cells of the new editor rather
        // than those of the table shown first.
        rule.onNodeWithTag("row-number-inValid-t1-1").assertExists()
    }

    @Test
    fun scrollPositionComesBackWhenTheTableIsShownAgain() {
        // Twenty added rows give 22 in all, enough for the list to scroll.
        repeat(20) { table.addRow() }
        show()
        // Index 15 is row number 16, which matches the tag t1-16 checked later.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(15)
        visible = false
        // Letting the removal settle makes the table really leave composition before it returns.
        rule.waitForIdle()
        visible = true
        // Row 16 shown and row 1 not composed means the scroll position survived the table leaving
        // and re-entering composition.
        rule.onNodeWithTag("t1-16").assertIsDisplayed()
        rule.onNodeWithTag("t1-1").assertDoesNotExist()
    }
}
