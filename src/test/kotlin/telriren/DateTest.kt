/*
 * Tests date formatting in a fixed time zone and the picker dialog of a date field. Values are
 * epoch milliseconds, so every expected string depends on the zone. The zone used has no daylight
 * saving, so the results do not shift with the season. The default locale is set to US before each
 * test and restored afterwards, because the picker's month names and AM text are matched by their
 * English wording.
 */
package telriren

import androidx.compose.material3.OutlinedTextField
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cinematic.watchAsState
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Before
import org.junit.Rule
import telriren.date.JoyDatetimeComponent
import telriren.editors.date.DateEditor
import telriren.editors.table.Origin
import telriren.utils.format
import telriren.utils.formater.formatDateTime
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals

class DateTest {
    @get:Rule
    val rule = createComposeRule()

    private val zone = TimeZone.of("Asia/Kolkata") // +05:30 all year
    private val march7 = 1709820300000L // 2024-03-07 14:05 UTC, 19:35 in zone
    private val locale = Locale.getDefault()

    @Before
    fun englishPickers() = Locale.setDefault(Locale.US)

    @After
    fun restoreLocale() = Locale.setDefault(locale)

    @Test
    fun formatsTokensInTheTimeZone() {
        // hh:mma gives a 12-hour time with AM or PM directly after the minutes.
        assertEquals("03/07/2024 07:35PM", format("MM/DD/YYYY hh:mma", march7, zone))
        assertEquals("2024-03-07", format("YYYY-MM-DD", march7, zone))
        assertEquals("19:35", format("HH:mm", march7, zone))
        // The same instant is 5 h 30 earlier in UTC, 14:05, which shows as 02:05PM.
        assertEquals("03/07/2024 02:05PM", format("MM/DD/YYYY hh:mma", march7, TimeZone.UTC))
        // Midnight shows as 12 AM, not 00.
        assertEquals("12:05 AM", LocalDateTime(2024, 1, 2, 0, 5).formatDateTime("hh:mm a"))
        // Noon shows as 12 PM in 12-hour form and as 12 in 24-hour form.
        assertEquals("12:00 PM 12:00", LocalDateTime(2024, 1, 2, 12, 0).formatDateTime("hh:mm a HH:mm"))
    }

    /**
     * Builds a date field with the given format, starting at march7, and shows it through a
     * read-only text field tagged field. Returns the editor together with the events its handler
     * collects.
     */
    private fun show(format: String, readonly: Boolean = false): Pair<DateEditor, MutableList<ComponentEvent<*>>> {
        val field = Field(Json.parseToJsonElement("""{"id":"d1","type":"date","format":"$format"}""").jsonObject)
        val editor = DateEditor(field, march7, null)
        val changes = mutableListOf<ComponentEvent<*>>()
        // The handler adds each change event to changes.
        val handler = DateSignalHandler(null, "doc", "doc", "file", null, "p1", Mode.fill, changes::add, null, null, editor)
        rule.setContent {
            val state = editor.state.watchAsState()
            // The trailing lambda draws the field from the formatted text and interaction source
            // the component supplies.
            JoyDatetimeComponent(state, editor, editor.format, zone, Origin.User, readonly, {}, handler) {
                    text, interactionSource, _, _, _ ->
                OutlinedTextField(
                    value = text,
                    onValueChange = {},
                    readOnly = true,
                    interactionSource = interactionSource,
                    modifier = Modifier.testTag("field"),
                )
            }
        }
        return editor to changes
    }

    @Test
    fun pickingDateThenTimeSetsTheValueAndSendsChange() {
        val (editor, changes) = show("MM/DD/YYYY hh:mma")
        rule.onNodeWithTag("field").performClick()
        // The date step opens first, and the day is found by its accessible text.
        rule.onNode(hasText("March 15, 2024", substring = true)).performClick()
        // The first submit moves from the date step to the time step.
        rule.onNodeWithTag("comp-submit-d1").performClick()
        rule.onNodeWithContentDescription("9 o'clock").performClick()
        rule.onNodeWithText("AM").performClick()
        // The second submit saves the value. The minutes stay at 35, as in the start value.
        rule.onNodeWithTag("comp-submit-d1").performClick()
        rule.waitForIdle()

        val picked = 1710475500000L // 2024-03-15 09:35 in zone
        assertEquals(picked, editor.state.value.data)
        // Exactly one change event is sent, carrying the final value.
        assertEquals(listOf<Any?>(picked), changes.map { it.value })
        rule.onNodeWithTag("field").assertTextEquals("03/15/2024 09:35AM")
    }

    @Test
    fun timeOnlyOpensAtTheTimeStepAndCancelLeavesTheValue() {
        val (editor, changes) = show("HH:mm")
        rule.onNodeWithTag("field").performClick()
        // A time-only format opens directly at the time input.
        rule.onNodeWithTag("comp-input-time-d1").assertExists()
        // The node tagged progress-d1 is absent for a time-only format.
        rule.onNodeWithTag("progress-d1").assertDoesNotExist()
        rule.onNodeWithTag("comp-cancel-d1").performClick()
        rule.onNodeWithTag("dialog-d1").assertDoesNotExist()
        // Cancelling keeps march7 and sends no event.
        assertEquals(march7, editor.state.value.data)
        assertEquals(emptyList(), changes)
    }

    @Test
    fun readonlyDoesNotOpen() {
        show("YYYY-MM-DD", readonly = true)
        rule.onNodeWithTag("field").performClick()
        // Clicking a read-only field opens no dialog.
        rule.onNodeWithTag("dialog-d1").assertDoesNotExist()
    }
}
