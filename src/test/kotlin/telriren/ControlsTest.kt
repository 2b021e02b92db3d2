/*
 * Tests single-field controls. Each control is rendered alone against its own editor from one
 * shared document, and the test checks both the value the editor ends with and the signals it
 * sends. Every callback appends to signals in arrival order, so a test asserts on the last or only
 * entry. Fields are looked up by id and cast to the editor type the test names.
 */
package telriren

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import telriren.barcode.JoyBarcodeInput
import telriren.block.JoyBlockComponent
import telriren.dropdown.JoyDropComponent
import telriren.editors.barcode.BarcodeEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.document.editorOf
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.multi_select.MultiSelectEditor
import telriren.editors.number.NumberEditor
import telriren.editors.table.Origin
import telriren.editors.text.TextEditor
import telriren.multi_select.JoyMultiSelectComponent
import telriren.number.JoyNumberComponent
import telriren.text.JoyTextInput
import telriren.utils.Option
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Shared by the dropdown and multi-select fields. Green is marked deleted, and both tests check
 * that it is never offered.
 */
private val colors = """"options":[{"id":"r","value":"Red"},{"id":"g","value":"Green","deleted":true},{"id":"b","value":"Blue"}]"""

/**
 * qty is required and has a Scan decorator, age starts at 41, gone is hidden, and the block's
 * position sets an uppercase transform.
 */
private val form = """
{"id":"d","identifier":"d","schemaVersion":"1.0","files":[{"id":"f","pages":[{"id":"p","name":"P","fieldPositions":[
 {"id":"fp1","field":"blk","textTransform":"uppercase"}]}]}],
 "fields":[
  {"id":"name","type":"text","title":"Name"},
  {"id":"qty","type":"number","title":"Qty","required":true,"decorators":[{"label":"Scan","action":"scan"}]},
  {"id":"age","type":"number","title":"Age","value":41},
  {"id":"gone","type":"number","title":"Gone","hidden":true},
  {"id":"blk","type":"block","value":"Hello"},
  {"id":"code","type":"barcode","title":"Code"},
  {"id":"dd","type":"dropdown","title":"Colour",$colors},
  {"id":"ms","type":"multiSelect","title":"Colours","multi":true,$colors}]}
"""

class ControlsTest {
    @get:Rule
    val rule = createComposeRule()

    private val doc = editorOf(json = form, config = FormConfig(), identity = null, onError = null)
    private val signals = mutableListOf<Signal<*>>()

    /**
     * The cast is unchecked, so a wrong type argument only fails where the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <E : ComponentEditor> field(id: String) = doc.fields[id] as E

    /**
     * Decorator clicks are wrapped in a Change signal so they land in the same list as edits.
     */
    @Composable
    private fun Number(id: String, mode: Mode = Mode.fill) = JoyNumberComponent(
        editor = field(id), borders = true, maxLines = 1, minLines = 1, decoratorConfig = DecoratorConfig(),
        origin = Origin.User, mode = mode, onSignal = { signals += it }, onDecoratorClick = { signals += Signal.Change(it) },
    )

    @Test
    fun typingTextSetsTheValueAndSendsChange() {
        val name = field<TextEditor>("name")
        rule.setContent {
            JoyTextInput(name, Modifier, true, 1, Origin.User, name.state.value, 1, false) { signals += it }
        }
        // Input tags have the form comp-input-<fieldId>.
        rule.onNodeWithTag("comp-input-name").performTextInput("Ada")
        rule.waitForIdle()
        assertEquals("Ada", name.state.value.data)
        assertEquals(Signal.Change("Ada"), signals.last())
    }

    @Test
    fun numberTakesOnlyNumberText() {
        rule.setContent { Number("qty") }
        val input = rule.onNodeWithTag("comp-input-qty")
        input.performTextInput("abc")
        rule.waitForIdle()
        // Letters are rejected, so the value stays null.
        assertEquals(null, field<NumberEditor>("qty").state.value.data)
        input.performTextInput("1,234")
        rule.waitForIdle()
        // Typed after the rejected letters, 1,234 becomes 1234.0, so the grouping comma is
        // dropped.
        assertEquals(1234.0, field<NumberEditor>("qty").state.value.data)
        assertEquals(Signal.Change(1234.0), signals.last())
    }

    @Test
    fun readonlyFieldTakesNoEdit() {
        rule.setContent { Number("age", Mode.readonly) }
        // runCatching absorbs the failure if the read-only node refuses text input, so only the
        // outcome is checked.
        runCatching { rule.onNodeWithTag("comp-input-age").performTextInput("5") }
        rule.waitForIdle()
        assertEquals(41.0, field<NumberEditor>("age").state.value.data)
        // No signal is sent at all.
        assertEquals(emptyList(), signals)
    }

    @Test
    fun hiddenFieldIsAbsentAndLabelShowsMarkerAndDecorators() {
        // Both are composed together, and the hidden field renders no input.
        rule.setContent { Number("gone"); Number("qty") }
        rule.onNodeWithTag("comp-input-gone").assertDoesNotExist()
        // The required-marker tag contains the literal false before the field id.
        rule.onNodeWithTag("comp-required-false-qty").assertExists()
        rule.onNodeWithText("Scan").performClick()
        // The only signal is the decorator, built from its label and action with two null fields
        // between them.
        assertEquals(Signal.Change(Decorator("Scan", null, null, "scan")), signals.single())
    }

    @Test
    fun blockShowsItsTextWithThePositionsTransform() {
        // The single field position on the single page, which carries the uppercase transform.
        val position = doc.pages.value.pages.single().fieldPositions.single()
        rule.setContent { JoyBlockComponent(field("blk"), position) }
        // The stored value Hello is displayed as HELLO.
        rule.onNodeWithTag("comp-input-blk").assertTextEquals("HELLO")
    }

    @Test
    fun barcodeCaptureWritesTheHostsValue() {
        val code = field<BarcodeEditor>("code")
        rule.setContent {
            JoyBarcodeInput(
                editor = code, maxLines = 1, minLines = 1, state = code.state.value, readonly = false, borders = true,
                origin = Origin.User, onCapture = { "XY-12" }, onSignal = { signals += it },
            )
        }
        // The capture callback returns XY-12, which becomes the field's value.
        rule.onNodeWithTag("capture-code").performClick()
        rule.waitForIdle()
        assertEquals("XY-12", code.state.value.data)
        assertEquals(Signal.Change("XY-12"), signals.last())
    }

    @Test
    fun dropdownChoiceSetsTheOptionId() {
        val dd = field<DropdownEditor>("dd")
        rule.setContent {
            JoyDropComponent(dd, Mode.fill, Origin.User, borders = true, onSignal = { signals += it }, decoratorConfig = DecoratorConfig())
        }
        rule.onNodeWithTag("comp-input-dd").performClick()
        // The deleted option is missing from the opened list.
        rule.onNodeWithText("Green").assertDoesNotExist()
        rule.onNodeWithText("Blue").performClick()
        rule.waitForIdle()
        assertEquals("b", dd.state.value.data)
        // The editor stores only the option id, while the signal carries the whole Option.
        assertEquals(Signal.Change(Option("b", "Blue")), signals.last())
        // The closed field then shows the chosen option's text.
        rule.onNodeWithTag("comp-input-dd").assertTextEquals("Blue")
    }

    @Test
    fun multiSelectTogglesOptions() {
        val ms = field<MultiSelectEditor>("ms")
        rule.setContent {
            JoyMultiSelectComponent(ms, Mode.fill, Origin.User, onSignal = { signals += it }, decoratorConfig = DecoratorConfig())
        }
        // The deleted option is not listed.
        rule.onNodeWithText("Green").assertDoesNotExist()
        // Red is turned on, Blue on, then Red off again, which leaves only b.
        listOf("Red", "Blue", "Red").forEach { rule.onNodeWithText(it).performClick() }
        rule.waitForIdle()
        assertEquals(listOf("b"), ms.state.value.data)
        assertEquals(Signal.Change(listOf("b")), signals.last())
    }
}
