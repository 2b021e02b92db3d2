/*
 * UI and editor tests for a collection field: nested rows with child tables, and expanding,
 * selecting and filtering them, plus the cell events an edit produces. Every test parses
 * collectionForm afresh, because JUnit builds a new instance per test, so editor state does not
 * carry over. The tests read the editor's flat entry list, in which a row's child table entry and
 * child rows follow it directly. They drive the UI through tags such as expand-<rowId>.
 */
package telriren

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import org.junit.Rule
import androidx.compose.runtime.mutableStateOf
import telriren.collection.JoyCollection
import telriren.collection.buildParentPath
import telriren.collection.collectRowIds
import telriren.collection.full.JoyCollectionRowEntryContent
import telriren.collection.full.checkboxContent
import telriren.collection.full.expandButtonContent
import telriren.collection.toCellEvent
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.RowEntry
import telriren.editors.collection.entries.TableEntry
import telriren.editors.document.editorOf
import telriren.editors.table.Origin
import telriren.editors.text.TextEditor
import telriren.events.Target
import telriren.table.full.lazyrow.LazyRowEntry
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The root table has a Name column and one child table, items. Only r1 has item rows. Alpha and
 * Alphabet contain the filter text alpha and Beta does not.
 */
val collectionForm = """
{"id":"doc1","identifier":"doc_1","schemaVersion":"1.0",
 "files":[{"id":"file1","pages":[{"id":"p1","name":"First","fieldPositions":[{"id":"fp1","field":"orders"}]}]}],
 "fields":[{"id":"orders","identifier":"field_orders","type":"collection","title":"Orders",
   "schema":{
     "root":{"columns":[{"id":"name","type":"text","title":"Name"}],"children":["items"]},
     "items":{"identifier":"order_items","columns":[{"id":"item","type":"text","title":"Item"}]}},
   "rows":[
     {"id":"r1","cells":{"name":"Alpha"},"children":{"items":[{"id":"r1a","cells":{"item":"Bolt"}},{"id":"r1b","cells":{"item":"Nut"}}]}},
     {"id":"r2","cells":{"name":"Beta"}},
     {"id":"r3","cells":{"name":"Alphabet"}}]}]}
"""

class CollectionTest {
    @get:Rule
    val rule = createComposeRule()

    private val document = editorOf(json = collectionForm, config = FormConfig(), identity = null, onError = null)
    /**
     * This cast holds because the field orders has type collection.
     */
    private val editor = document.fields["orders"] as CollectionEditor

    /**
     * Keeps only row entries. Other entries, such as the child table entry at index 2, are
     * dropped.
     */
    private fun rows() = editor.state.value.entries.filterIsInstance<RowEntry>()
    private fun row(id: String) = rows().first { it.id == id }
    /**
     * Ids of every entry that is not hidden, in list order. This includes non-row ids such as root
     * and r1/items.
     */
    private fun shownIds() = editor.state.value.entries.filterNot { it.hidden }.map { it.id }

    /**
     * Renders the whole collection at the first field position of the current page in fill mode.
     * The page must exist.
     */
    private fun show() = rule.setContent {
        val page = document.pages.value.page!!
        JoyCollection(editor, page, "doc1", "doc_1", "file1", page.fieldPositions[0], Mode.fill)
    }

    @Test
    fun expandingARowShowsItsChildTableRows() {
        show()
        rule.onNodeWithText("Bolt").assertDoesNotExist()
        rule.onNodeWithTag("expand-r1").performClick()
        rule.onNodeWithText("Item").assertExists()
        rule.onNodeWithText("Bolt").assertExists()
        rule.onNodeWithText("Nut").assertExists()
        // Once r1 is expanded, its table entry r1/items and its two rows sit between r1 and r2.
        assertEquals(listOf("root", "r1", "r1/items", "r1a", "r1b", "r2", "r3"), shownIds())
        assertEquals("order_items", (editor.state.value.entries[2] as TableEntry).table.identifier)
        // r1a is at nesting level 1, and r1b is numbered 2 as the second row of its table.
        assertEquals(listOf(1, 2), listOf(row("r1a").level, row("r1b").number))
        // The same control collapses the row again.
        rule.onNodeWithTag("expand-r1").performClick()
        rule.onNodeWithText("Bolt").assertDoesNotExist()
    }

    @Test
    fun rowControlsExpandAndSelect() {
        // The rows are read before composition, so the controls are built for these exact entries.
        val r1 = row("r1")
        val r3 = row("r3")
        rule.setContent {
            Column {
                // Three controls are rendered on their own in 48 dp boxes, with no collection
                // around them: the expand button for r1 and the checkboxes for r3 and r1.
                listOf(expandButtonContent(r1, editor), checkboxContent(editor, r3, false, false, Modifier),
                    checkboxContent(editor, r1, false, false, Modifier)).forEach { Box(Modifier.size(48.dp)) { it() } }
            }
        }
        rule.onNodeWithTag("expand-r1").performClick()
        // Checkbox tags have the form root-<number>. The expected result below shows that root-3
        // is r3 and root-1 is r1, so r3 is selected first.
        rule.onNodeWithTag("root-3").performClick()
        rule.onNodeWithTag("root-1").performClick()
        rule.runOnIdle {
            assertEquals(listOf("root", "r1", "r1/items", "r1a", "r1b", "r2", "r3"), shownIds())
            // Ids come back in the order the rows were selected, not in row order.
            assertEquals(listOf("r3", "r1"), collectRowIds(mutableStateOf(editor.selected.value), editor))
        }
    }

    @Test
    fun editingAChildCellGivesACellEventNamingItsParentRow() {
        // Expanded through the editor without any UI, so the child rows exist before one of them
        // is rendered.
        editor.expand(row("r1"))
        val child = row("r1a")
        val cell = child.manager.find("item") as TextEditor
        val page = document.pages.value.page!!
        val events = mutableListOf<ComponentEvent<*>>()
        rule.setContent {
            // Only r1a's row entry is composed. Every event it reports is collected into events.
            LazyRowEntry(remember { Animatable(0f) }, key = arrayOf(child), content = JoyCollectionRowEntryContent(
                child, false, false, false, DecoratorConfig(), child.table.columns, editor, false, false, Modifier, emptyList(),
                null, page, "doc1", "doc_1", "file1", "fp1", true, null, null, null, { events += it }, null, null,
            ))
        }
        // The tag combines the column id item and row number 1. The typed text goes before the
        // existing Bolt, which gives Washer Bolt.
        rule.onNodeWithTag("cell-valid-item-1").performTextInput("Washer ")
        rule.waitForIdle()
        val event = events.last() as ComponentEvent.CellEvent<*>
        assertEquals("Washer Bolt", cell.state.value.data)
        // r1 is reported as the parent row, and the target is a field update.
        assertEquals(listOf("r1", "Washer Bolt", Target.FieldUpdate.value), listOf(event.parentComponentId, event.value, event.target))
        // columnAddress is the child table's identifier, order_items, while collectionId is the
        // field id, orders.
        assertEquals(listOf("order_items", "orders", "item", "p1"), listOf(event.columnAddress, event.collectionId, event.componentId, event.pageId))
        // A root row's parent path is empty.
        assertEquals("", row("r1").manager.buildParentPath(editor))

        // A change to a selected row's cell names the other selected rows after it.
        editor.select(row("r1b"))
        editor.select(child)
        val selected = mutableStateOf(collectRowIds(mutableStateOf(editor.selected.value), editor))
        val cellEvent = event.toCellEvent(Origin.User, child, editor, "r1", "doc1", "doc_1", "file1", "fp1", selected)
        // r1b was selected first, but the edited r1a is listed before it.
        assertEquals(listOf("r1a", "r1b"), cellEvent.rowAddresses)
        // r1 is not among the selected child rows, so its address list contains only itself.
        assertEquals(listOf("r1"), event.toCellEvent(Origin.User, row("r1"), editor, "", "doc1", "doc_1", "file1", "fp1", selected).rowAddresses)
    }

    @Test
    fun selectingTwoRowsGivesTheirIdsInOrder() {
        editor.select(row("r3"))
        editor.select(row("r1"))
        // Selecting r3 a second time neither adds a duplicate nor moves it to the end.
        editor.select(row("r3"))
        assertEquals(listOf("r3", "r1"), collectRowIds(mutableStateOf(editor.selected.value), editor))
        editor.unselect(row("r3"))
        // Unselecting removes only that row and keeps the order of the rest.
        assertEquals(listOf("r1"), collectRowIds(mutableStateOf(editor.selected.value), editor))
    }

    @Test
    fun aFilterNarrowsTheRootRows() {
        show()
        // The panel opens through open-filter-<fieldId>, and filters-name is the input for the
        // column name.
        rule.onNodeWithTag("open-filter-orders").performClick()
        // Lowercase alpha still matches Alphabet, so matching ignores case.
        rule.onNodeWithTag("filters-name").performTextInput("alpha")
        rule.onNodeWithText("Apply").performClick()
        rule.onNodeWithText("Alphabet").assertExists()
        rule.onNodeWithText("Beta").assertDoesNotExist()
        assertEquals(true, editor.filters.current.value.enabled)

        // A row the filter leaves out is hidden with its child tables.
        rule.onNodeWithTag("expand-r1").performClick()
        // Expanding r1 while the filter is on still shows its child rows.
        rule.onNodeWithText("Bolt").assertExists()
        rule.onNodeWithTag("open-filter-orders").performClick()
        // The old text is cleared first, so the new text replaces it instead of being appended.
        rule.onNodeWithTag("filters-name").performTextClearance()
        rule.onNodeWithTag("filters-name").performTextInput("beta")
        rule.onNodeWithText("Apply").performClick()
        rule.onNodeWithText("Beta").assertExists()
        rule.onNodeWithText("Bolt").assertDoesNotExist()
        rule.onNodeWithTag("open-filter-orders").performClick()
        rule.onNodeWithTag("filter-clear-orders").performClick()
        // Clearing the filter shows Bolt again, so r1 kept its expanded state while it was hidden.
        rule.onNodeWithText("Bolt").assertExists()
    }
}
