/*
 * Checks how editorOf loads a document: pages and fields come out in page order, non-form input is
 * refused with a coded SchemaError shown by ErrorFormState, set values are published and
 * validated, and signals are routed to the change, focus and blur callbacks. Each test builds its
 * own editor from twoPageForm. The compose rule is only used to render the error screen.
 */
package telriren

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import telriren.editors.date.DateEditor
import telriren.editors.document.editorOf
import telriren.editors.number.NumberEditor
import telriren.editors.table.Origin
import telriren.editors.text.TextEditor
import telriren.events.ChangeEvent
import telriren.events.Target
import telriren.tools.validation.Invalid
import telriren.tools.validation.Valid
import telriren.validation.SchemaError
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

/**
 * On p1, age is placed before name, so the expected field order comes from fieldPositions rather
 * than from the fields array; name is required and empty, age is 41, note is "hi" and when is
 * empty.
 */
val twoPageForm = """
{"id":"doc1","identifier":"doc_1","schemaVersion":"1.0",
 "files":[{"id":"file1","pages":[
   {"id":"p1","name":"First","fieldPositions":[{"id":"fp2","field":"age"},{"id":"fp1","field":"name"}]},
   {"id":"p2","name":"Second","fieldPositions":[{"id":"fp3","field":"note"},{"id":"fp4","field":"when"}]}]}],
 "fields":[
   {"id":"name","type":"text","title":"Name","required":true},
   {"id":"age","type":"number","title":"Age","value":41},
   {"id":"note","type":"textarea","title":"Note","value":"hi"},
   {"id":"when","type":"date","title":"When"}]}
"""

class ModelTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun loadsPagesAndTheirFieldsInPageOrder() {
        val editor = editorOf(json = twoPageForm, config = FormConfig(), identity = null, onError = null)
        assertNull(editor.error)
        assertEquals(listOf("p1", "p2"), editor.pages.value.pages.map { it.id })
        assertEquals(listOf("age", "name"), editor.fields.from("p1").map { it.id })
        assertEquals(listOf("note", "when"), editor.fields.from("p2").map { it.id })
        // The JSON integer 41 is read into a Double, 41.0.
        assertEquals(41.0, (editor.fields.from("p1")[0] as NumberEditor).state.value.data)
        assertEquals("hi", editor.fields.from("p2")[0].state.value.data)
    }

    @Test
    fun refusesDocumentsThatAreNotForms() {
        val errors = mutableListOf<Error>()
        // The three inputs are unparsable text, JSON without the form keys, and a valid form whose
        // schemaVersion is changed to 2.1.
        listOf("not json", """{"files":[]}""", twoPageForm.replace("\"1.0\"", "\"2.1\"")).forEach {
            editorOf(json = it, config = FormConfig(), identity = null, onError = { e -> errors += e })
        }
        assertEquals(listOf("ERROR_SCHEMA_VALIDATION", "ERROR_SCHEMA_VALIDATION", "ERROR_SCHEMA_VERSION"), errors.map { (it as SchemaError).code })
        // The test expects that with FormConfig(false) even an empty object loads without an
        // error.
        assertNull(editorOf(json = "{}", config = FormConfig(false), identity = null, onError = null).error)

        val error = errors.last() as SchemaError
        rule.setContent { ErrorFormState(error) }
        rule.onNodeWithText(error.message).assertExists()
        rule.onNodeWithText("ERROR_SCHEMA_VERSION").assertExists()
        // The screen shows both the SDK's version and the rejected document's version.
        rule.onNodeWithText("SDK Version: 1.0").assertExists()
        rule.onNodeWithText("Schema Version: 2.1").assertExists()
    }

    @Test
    fun settingAValuePublishesStateAndReachesOnChange() {
        val changes = mutableListOf<ChangeEvent>()
        val editor = editorOf(
            json = twoPageForm, validateSchema = true, identity = null, layout = null, functions = null,
            onError = null, onChange = { _, change -> changes += change },
        )
        val name = editor.fields["name"] as TextEditor
        val seen = mutableListOf<String?>()
        // watchLazily does not report the current value, so seen only records later changes.
        val watcher = name.state.watchLazily { seen += it.data }
        // Required and empty at load, so the name field starts Invalid.
        assertIs<Invalid>(name.state.value.validity)
        name.value("Ada", Origin.User)
        // Setting the same value again yields no second watcher call and no second onChange, as
        // the single entries in seen and changes show.
        name.value("Ada", Origin.User)
        assertEquals(listOf<String?>("Ada"), seen)
        assertEquals(Valid, name.state.value.validity)
        assertEquals(listOf("name" to "Ada"), changes.map { it.editor.id to it.value })
        // Clearing the text makes the required field Invalid again.
        name.value("", Origin.User)
        assertIs<Invalid>(name.state.value.validity)
        watcher.stop()
    }

    @Test
    fun signalHandlerHandsSignalsToTheRightCallback() {
        val editor = editorOf(json = twoPageForm, config = FormConfig(), identity = null, onError = null)
        val page = editor.pages.value.page!!
        val events = mutableListOf<Pair<String, ComponentEvent<*>>>()
        // The handler is called with a Change of 5L for the date field; its event should take the
        // position id fp4 given here.
        DateSignalHandler(
            page, editor.id, editor.identifier, editor.fileId, null, "fp4", Mode.fill,
            { events += "change" to it }, { events += "focus" to it }, { events += "blur" to it }, editor.fields["when"] as DateEditor,
        )(Signal.Change(5L))
        val age = editor.fields["age"]!!
        // No position id is passed, so fp2 must come from the map entry for age; the focus event
        // carries the field's current value 41.0.
        Components.emit(age, page, editor.id, editor.identifier, editor.fileId, mapOf("age" to page.fieldPositions[0]),
            null, Mode.fill, { events += "change" to it }, { events += "focus" to it }, { events += "blur" to it }, Signal.Focus)
        // In readonly mode this Change is expected to produce no event at all.
        Components.emit(age, page, editor.id, editor.identifier, editor.fileId, null, "fp2", Mode.readonly,
            { events += "change" to it }, null, { events += "blur" to it }, Signal.Change(3.0))
        // With null change and focus callbacks, only the blur callback can fire.
        Components.emit(age, page, editor.id, editor.identifier, editor.fileId, null, "fp2", Mode.fill,
            null, null, { events += "blur" to it }, Signal.Blur<Double>())
        // Exactly three events arrive, which confirms the readonly change was dropped.
        assertEquals(listOf("change", "focus", "blur"), events.map { it.first })
        val (change, focus, blur) = events.map { it.second }
        assertEquals(listOf("when", "fp4", Target.FieldUpdate.value, 5L), listOf(change.componentId, change.fieldPositionId, change.target, change.value))
        assertEquals(listOf("age", "p1", "doc1", "doc_1", "file1", "fp2", Target.FieldFocus.value, 41.0),
            listOf(focus.componentId, focus.page?.id, focus.documentId, focus.documentIdentifier, focus.fileId, focus.fieldPositionId, focus.target, focus.value))
        assertEquals(Target.FieldBlur.value, blur.target)
    }
}
