/*
 * End-to-end tests of Form. The first loads the example form file, shows page one, and checks that
 * typed text reaches both the change callback and the field editor. The second feeds text that is
 * not JSON and expects the schema-validation error code on screen.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import telriren.editors.document.editorOf
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals

class FormTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun showsPageOneAndReportsTypedText() {
        // The path is relative, so the test has to run from the project directory.
        val editor = editorOf(json = File("example/form.json").readText(), config = FormConfig(), identity = null, onError = null)
        val changes = mutableListOf<ComponentEvent<*>>()
        rule.setContent { Form(editor, onFieldChange = { changes += it }) }
        rule.onNodeWithText("SITE INSPECTION REPORT").assertExists()
        listOf("inspector", "units", "status", "hazards", "asset-tag").forEach { rule.onNodeWithTag("comp-input-$it").assertExists() }
        // The Photos text is not shown on page one.
        rule.onNodeWithText("Photos").assertDoesNotExist()
        rule.onNodeWithTag("comp-input-inspector").performTextInput("Ada")
        rule.waitForIdle()
        // Exactly one change event is sent, for inspector.
        assertEquals(listOf("inspector" to "Ada"), changes.map { it.componentId to it.value })
        assertEquals("Ada", editor.fields["inspector"]!!.state.value.data)
    }

    @Test
    fun showsTheErrorOfAFormThatIsNotJson() {
        // editorOf does not throw for this input, and Form shows the error instead.
        val editor = editorOf(json = "not a form", config = FormConfig(), identity = null, onError = null)
        rule.setContent { Form(editor) }
        rule.onNodeWithText("ERROR_SCHEMA_VALIDATION").assertExists()
    }
}
