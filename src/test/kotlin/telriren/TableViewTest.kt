/*
 * Renders table body rows through JoyTableBodyItemContent inside a 400 dp LazyColumn, without the
 * full table, to check typing into cells and the events sent, validity and hidden-cell tags,
 * decorator clicks, row editing, and horizontal scrolling shared by all rows. showTable hands
 * every row the same Animatable offset and the watched selection, and all event callbacks add to
 * events. The rows come from tableForm, so row 2 starts with a required name missing.
 */
package telriren

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import org.junit.Rule
import telriren.editors.document.editorOf
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.table.full.tabular.ItemsIndexedKey
import telriren.table.full.tabular.ItemsIndexedNullType
import telriren.table.full.tabular.JoyTableBodyItemContent
import telriren.tooling.watchAsScopedState
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class TableViewTest {
    @get:Rule
    val rule = createComposeRule()

    private val document = editorOf(json = tableForm, config = FormConfig(), identity = null, onError = null)
    private val table = document.fields["t1"] as TableEditor
    private val events = mutableListOf<ComponentEvent.CellEvent<*>>()

    // Controls take 40 + 40 + 40 + 96 dp, so two 160 dp cells overflow a 400 dp table by 136 dp.
    private fun showTable() = rule.setContent {
        // One offset shared by every row is what lets dragging one row move the cells of the
        // others.
        val offset = remember { Animatable(0f) }
        val selected = table.selected.watchAsScopedState()
        val rows = table.rows.state.value.all
        val page = document.pages.value.page!!
        LazyColumn(Modifier.width(400.dp)) {
            items(
                rows.size,
                key = ItemsIndexedKey({ _, row -> (row as RowManager).row.id }, rows),
                contentType = ItemsIndexedNullType(rows),
                itemContent = JoyTableBodyItemContent(
                    rows, table.columns, offset, true, emptyList(), table, true, true, 1, { events += it }, page,
                    document.id, document.identifier, document.fileId, page.fieldPositions[0], table.columns.map { it.id },
                    false, true, { emptyList() }, selected, {}, { "" }, { events += it }, { events += it }, null, Color.LightGray,
                ),
            )
        }
    }

    @Test
    fun typingIntoCellSetsItsEditorAndSendsCellEventWithSelectedRows() {
        showTable()
        // Clicking row 2's tag selects r2, so events for an edit in row 1 list both rows.
        rule.onNodeWithTag("t1-2").performClick()
        // The typed text lands before the existing value, so the result is "sapple".
        rule.onNodeWithTag("cell-valid-c1-1").performTextInput("s")
        rule.waitForIdle()
        assertEquals("sapple", table.rows.state.value.all[0].find("c1")!!.state.value.data)
        val change = events.last { it.target == "field.update" }
        assertEquals(listOf("r1", "r2"), change.rowAddresses)
        assertEquals(listOf("c1", "t1", "sapple"), listOf(change.columnAddress, change.collectionId, change.value))
        // The focus event already lists both rows.
        assertEquals(listOf("r1", "r2"), events.first { it.target == "field.focus" }.rowAddresses)
    }

    @Test
    fun invalidAndHiddenCellsDecoratorEditAndSharedScroll() {
        showTable()
        // Row 2 is invalid because its required c1 is empty; row 1 stays valid.
        rule.onNodeWithTag("cell-inValid-c1-2").assertExists()
        rule.onNodeWithTag("row-number-inValid-t1-2").assertExists()
        rule.onNodeWithTag("row-number-valid-t1-1").assertExists()
        rule.onNodeWithTag("cell-hidden-c2-2").assertExists()
        rule.onNodeWithText("Flag").performClick()
        // A decorator click sends its action as the target and names its row.
        assertEquals(listOf("flag", "r1"), events.last().let { listOf(it.target, it.rowAddresses!!.single()) })
        // The second edit button belongs to r2.
        rule.onAllNodesWithContentDescription("Edit row")[1].performClick()
        assertEquals("r2", table.edited.value?.row?.id)

        // Dragging the first row moves the second row's cells too, no further than the overflow.
        val cell = rule.onNodeWithTag("cell-hidden-c2-2")
        val start = cell.fetchSemanticsNode().positionInRoot.x
        // Five 20 px moves drag row 1 a total of 100 px to the left.
        rule.onNodeWithTag("row-number-valid-t1-1").performTouchInput {
            down(center)
            repeat(5) { moveBy(Offset(-20f, 0f)) }
            up()
        }
        rule.waitForIdle()
        val moved = start - cell.fetchSemanticsNode().positionInRoot.x
        // The 136 dp overflow is converted to pixels with the screen density, plus one pixel of
        // tolerance.
        assertTrue(moved > 0f && moved <= 136 * rule.density.density + 1, "moved $moved")
    }
}
