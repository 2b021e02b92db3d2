/*
 * Tests JoyPageSelector wired to a DocumentEditor for choosing, duplicating with and without
 * values, deleting the current page, and the guard on deleting the only page. form builds a
 * document whose pages all place the same four fields: text t "a", number n 3, multiSelect m
 * ["o1"] and block h "Heading". page builds each page's JSON with its copy options and deletable
 * set to true. show opens the selector dialog at once, so every test starts with the page list
 * visible, and inItem finds a tag inside one list item by its one-based position.
 */
package telriren

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cinematic.watchAsState
import org.junit.Rule
import telriren.editors.components.ValueEditor
import telriren.editors.document.DocumentEditor
import telriren.editors.document.editorOf
import telriren.page.JoyPageSelector
import telriren.utils.DELETE
import telriren.utils.DIALOG
import telriren.utils.DUPLICATE
import telriren.utils.PAGE_POSITION
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PageSelectorTest {
    @get:Rule
    val rule = createComposeRule()

    private fun form(vararg pages: String) = editorOf(
        json = """{"id":"d","identifier":"doc","schemaVersion":"1.0","files":[{"id":"f","pages":[${pages.joinToString()}]}],
            "fields":[{"id":"t","type":"text","title":"T","value":"a"},{"id":"n","type":"number","title":"N","value":3},
            {"id":"m","type":"multiSelect","title":"M","options":[{"id":"o1","value":"x"}],"value":["o1"]},
            {"id":"h","type":"block","value":"Heading"}]}""",
        config = FormConfig(), identity = null, onError = null,
    )

    /**
     * Position ids are the page id plus the field letter, so positions never repeat across pages;
     * an empty copyable leaves the copy options empty.
     */
    private fun page(id: String, copyable: String = "", name: String = "") =
        """{"id":"$id","name":"$name","copyable":[$copyable],"deletable":true,
           "fieldPositions":[{"id":"${id}t","field":"t"},{"id":"${id}n","field":"n"},{"id":"${id}m","field":"m"},{"id":"${id}h","field":"h"}]}"""

    private fun show(editor: DocumentEditor) {
        rule.setContent {
            JoyPageSelector(
                state = editor.pages.watchAsState(),
                isPageDuplicateEnabled = true,
                onDuplicate = { page, withValues -> editor.copyPage(page.id, withValues) },
                onChange = { editor.select(it.id) },
                allowDeletingPages = true,
                onDelete = { editor.deletePage(it.id) },
            )
        }
        rule.onNodeWithTag("JoyPageSelectorDialog").performClick()
    }

    /**
     * Items are tagged PAGE_POSITION_ followed by a one-based number, so 1 is the first page.
     */
    private fun inItem(position: Int, tag: String) =
        rule.onNode(hasTestTag(tag) and hasAnyAncestor(hasTestTag("${PAGE_POSITION}_$position")))

    @Test
    fun choosingAPageMakesItCurrentAndClosesTheList() {
        val editor = form(page("p1", name = "First"), page("p2", name = "Second"))
        show(editor)
        // The first page is current before any choice is made.
        rule.onNodeWithTag("${PAGE_POSITION}_1").assertIsSelected()
        rule.onNodeWithTag("${PAGE_POSITION}_2").performClick()
        assertEquals("p2", editor.pages.value.page?.id)
        rule.onNodeWithTag(DIALOG).assertDoesNotExist()
        rule.onNodeWithText("Second").assertExists()
    }

    @Test
    fun copyingWithValuesKeepsThemUnderNewIds() {
        // p1 allows both kinds of copy, so duplicating it asks which one; t is changed to "b"
        // first, so the copied value differs from the JSON default.
        val editor = form(page("p1", "\"with-values\",\"without-values\""), page("p2"))
        (editor.fields["t"] as ValueEditor<String?>).value("b")
        show(editor)
        inItem(1, DUPLICATE).performClick()
        rule.onNodeWithText("With values").performClick()
        // The copy is expected second, right after its source, which the next line checks by
        // removing the copy's id from the page list.
        val (original, copy) = editor.pages.value.pages
        assertEquals(listOf("p1", "p2"), editor.pages.value.pages.map { it.id } - copy.id)
        // The copy shares neither position ids nor field ids with the original.
        assertTrue(copy.fieldPositions.none { p -> original.fieldPositions.any { it.id == p.id || it.field == p.field } })
        val copied = editor.fields.from(copy.id)
        assertEquals(listOf("b", 3.0, listOf("o1"), "Heading"), copied.map { it.state.value.data })
        // The original page keeps its own field ids.
        assertEquals(setOf("t", "n", "m", "h"), editor.fields.from("p1").map { it.id }.toSet())
    }

    @Test
    fun copyingWithoutValuesGivesEmptyFields() {
        // Only one copy option is allowed, so a single click on duplicate copies at once without
        // asking.
        val editor = form(page("p1", "\"without-values\""))
        show(editor)
        inItem(1, DUPLICATE).performClick()
        val copy = editor.pages.value.pages[1]
        // Value fields come out empty, while the block keeps its text.
        assertEquals(listOf(null, null, null, "Heading"), editor.fields.from(copy.id).map { it.state.value.data })
        // The source field keeps its value.
        assertEquals("a", editor.fields["t"]?.state?.value?.data)
    }

    @Test
    fun deletingTheCurrentPageMovesToAnother() {
        val editor = form(page("p1"), page("p2"), page("p3"))
        editor.select("p3")
        show(editor)
        inItem(3, DELETE).performClick()
        assertEquals(listOf("p1", "p2"), editor.pages.value.pages.map { it.id })
        // Deleting the current last page makes the page before it current.
        assertEquals("p2", editor.pages.value.page?.id)
    }

    @Test
    fun aSinglePageCannotBeDeleted() {
        val editor = form(page("p1"))
        show(editor)
        // Besides the disabled button, a direct deletePage call also leaves the only page in
        // place.
        inItem(1, DELETE).assertIsNotEnabled()
        editor.deletePage("p1")
        assertEquals("p1", editor.pages.value.page?.id)
        assertEquals(1, editor.pages.value.totalPageCount)
    }
}
