/*
 * Shows a date/time field's text and runs its picker dialog. The picking step and the dialog's
 * visibility live in remembered state. ObservePressInteractions shares that state, watching
 * presses on the interaction source that content receives. The picker states are remembered only
 * inside the visible branch, so they leave composition when the dialog closes, and each opening
 * starts again from the current value.
 */
package telriren.date

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.ExperimentalTime
import telriren.utils.Picking
import telriren.utils.format
import telriren.utils.instantFrom
import telriren.utils.requiresDate
import telriren.utils.requiresTime

/**
 * Shows [value] (epoch milliseconds) in [format], or [DEFAULT_DATE_TIME_FORMAT] when there is none,
 * through [content], and opens [JoyDateTimeDialog] when [content]'s interaction source is pressed or
 * its onOpenPicker is called. The dialog starts at the date step when the format needs a date, else
 * at the time step; with both, the date step's Submit goes on to the time step. The last Submit
 * hands the picked instant to [onValueChange]; [onDismiss] follows every close of the dialog.
 * A [readonly] field does not open.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalTime::class)
@Composable
fun RawDateTimeField(
    value: Long?,
    format: String?,
    timeZone: TimeZone,
    readonly: Boolean,
    id: String,
    onDismiss: () -> Unit,
    onValueChange: (Long?) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(
        text: String,
        interactionSource: MutableInteractionSource,
        onOpenPicker: () -> Unit,
    ) -> Unit,
) {
    // A null or blank format falls back to the default pattern.
    val pattern = if (format.isNullOrBlank()) DEFAULT_DATE_TIME_FORMAT else format
    val requiresDate = pattern.requiresDate()
    val requiresTime = pattern.requiresTime()
    // "HH:mm" starts at Time. A pattern with a date starts at Date, and so does one needing
    // neither date nor time.
    val initialPicking = if (requiresDate || !requiresTime) Picking.Date else Picking.Time
    // A null value shows empty text.
    val text = value?.let { format(pattern, it, timeZone) } ?: ""

    // Without remember keys, a later format change does not reset the step; only opening the
    // dialog does.
    val picking = remember { mutableStateOf(initialPicking) }
    val dialogVisible = remember { mutableStateOf(false) }
    val interactionSource = remember { MutableInteractionSource() }
    if (!readonly) {
        // Presses open the dialog only while the field is editable.
        ObservePressInteractions(interactionSource, initialPicking, picking, dialogVisible)
    }
    val onOpenPicker = {
        if (!readonly) {
            // Resetting the step means a dialog that was closed at the time step reopens at the
            // date step.
            picking.value = initialPicking
            dialogVisible.value = true
        }
    }

    Box(modifier) {
        content(text, interactionSource, onOpenPicker)
    }

    if (dialogVisible.value && !readonly) {
        // The pickers start at the current value, or at today's date and midnight when it is empty.
        val current = (value?.let(::instantFrom) ?: Clock.System.now()).toLocalDateTime(timeZone)
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = current.date.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds(),
        )
        val timePickerState = rememberTimePickerState(
            initialHour = if (value == null) 0 else current.hour,
            initialMinute = if (value == null) 0 else current.minute,
            is24Hour = "HH" in pattern,
        )
        // close is used both for cancel and after a final submit, so onDismiss runs either way.
        val close = {
            dialogVisible.value = false
            onDismiss()
        }
        JoyDateTimeDialog(
            id = id,
            picking = picking.value,
            requiresDate = requiresDate,
            requiresTime = requiresTime,
            datePickerState = datePickerState,
            timePickerState = timePickerState,
            onDismiss = close,
            onSubmit = {
                if (picking.value == Picking.Date && requiresTime) {
                    // With both parts needed, the first Submit only moves on to the time step and
                    // sends no value.
                    picking.value = Picking.Time
                } else {
                    // The date picker works in UTC days; the parts a format leaves out keep the
                    // current value's (or midnight).
                    val date = datePickerState.selectedDateMillis
                        ?.takeIf { requiresDate }
                        ?.let { instantFrom(it).toLocalDateTime(TimeZone.UTC).date }
                        ?: current.date
                    // Time comes from the picker when the pattern needs it; otherwise it is
                    // midnight for an empty field, or the current value's time.
                    val time = if (requiresTime) {
                        LocalTime(timePickerState.hour, timePickerState.minute)
                    } else if (value == null) {
                        LocalTime(0, 0)
                    } else {
                        current.time
                    }
                    // Date and time are joined in the field's timeZone, so picking 14:30 yields
                    // 14:30 local time in that zone.
                    onValueChange(LocalDateTime(date, time).toInstant(timeZone).toEpochMilliseconds())
                    close()
                }
            },
        )
    }
}
