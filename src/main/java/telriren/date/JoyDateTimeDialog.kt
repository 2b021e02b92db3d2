/*
 * Shows a modal dialog that edits either a date or a time through state objects the caller owns,
 * and reports back only through two callbacks. The caller picks which picker appears with picking,
 * and the dialog checks the available height on each layout to switch to the compact input forms
 * when space is short. Submit runs in a coroutine, so when both a date and a time are required the
 * progress bar animates before onSubmit is called. Cancel, back press and outside taps go straight
 * to onDismiss. The picked values stay in the passed-in states, so the caller reads them after
 * either callback.
 */
package telriren.date

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import telriren.utils.Picking
import kotlinx.coroutines.launch

/**
 * Threshold compared against the dialog's maximum height; below it both pickers switch to their
 * input forms, so a window offering 400.dp of height counts as compact.
 */
private val PICKER_HEIGHT = 456.dp

/**
 * Unified date/time picker dialog. Picking.Date shows a Material3 DatePicker,
 * Picking.Time shows a TimePicker (or TimeInput when the container is shorter
 * than [PICKER_HEIGHT]).
 *
 * When [requiresDate] and [requiresTime] are both set, a LinearProgressIndicator
 * is shown below the picker; it starts empty and advances by 0.4 on each submit.
 *
 * Layout:
 *
 *   ┌──────────────────────────┐
 *   │                          │
 *   │   <picker body, scrolls  │
 *   │    vertically when       │
 *   │    content overflows>    │
 *   │                          │
 *   ├──────────────────────────┤
 *   │ ▮▮▮▮▮▮▮▮▮▮▮▮▯▯▯▯▯▯▯▯▯▯▯▯ │   (only when both pickers are required)
 *   ├──────────────────────────┤
 *   │   Cancel      Submit    │
 *   └──────────────────────────┘
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JoyDateTimeDialog(
    id: String,
    picking: Picking,
    requiresDate: Boolean,
    requiresTime: Boolean,
    datePickerState: DatePickerState,
    timePickerState: TimePickerState,
    onDismiss: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Bound to this composition, so a submit coroutine still animating when the dialog leaves
    // composition is cancelled and its onSubmit never runs.
    val scope = rememberCoroutineScope()
    val showProgress = requiresDate && requiresTime
    // Remembered for as long as this call stays in composition and never reset here, so if the
    // caller keeps it composed while switching picking from Date to Time, submits step the bar 0 →
    // 0.4 → 0.8.
    val progress = remember { Animatable(0f) }

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        BoxWithConstraints {
            // Recomputed whenever the constraints change, for example on rotation, and it drives
            // both picker branches below.
            val compactHeight = maxHeight < PICKER_HEIGHT
            Surface(
                modifier = Modifier.fillMaxWidth(0.95f),
                shape = MaterialTheme.shapes.large,
                color = MaterialTheme.colorScheme.surfaceContainer,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("dialog-$id"),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Spacer(Modifier.height(8.dp))

                    // Picker body — vertically scrolls when content overflows.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f, fill = false)
                            .verticalScroll(rememberScrollState()),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        when (picking) {
                            Picking.Date -> {
                                // Captures the caller's display mode the first time the Date
                                // branch composes, so leaving compact height restores that mode
                                // instead of forcing one.
                                val defaultDisplayMode = remember { datePickerState.displayMode }
                                // Keyed on compactHeight, so it reruns only when the height class
                                // flips; it writes into the caller's shared state, so the caller
                                // will also see Input mode after a compact layout.
                                LaunchedEffect(compactHeight) {
                                    datePickerState.displayMode = if (compactHeight) {
                                        DisplayMode.Input
                                    } else {
                                        defaultDisplayMode
                                    }
                                }
                                DatePicker(
                                    state = datePickerState,
                                    modifier = Modifier.testTag("comp-input-date-$id"),
                                    colors = DatePickerDefaults.colors(
                                        containerColor = MaterialTheme.colorScheme.surfaceContainer,
                                    ),
                                )
                            }
                            Picking.Time -> {
                                // Both branches share the same state, so the chosen hour and
                                // minute carry over when the height class changes.
                                if (compactHeight) {
                                    TimeInput(
                                        state = timePickerState,
                                        modifier = Modifier.testTag("comp-input-time-$id"),
                                        colors = TimePickerDefaults.colors(
                                            containerColor = MaterialTheme.colorScheme.surfaceContainer,
                                        ),
                                    )
                                } else {
                                    TimePicker(
                                        state = timePickerState,
                                        modifier = Modifier.testTag("comp-input-time-$id"),
                                        colors = TimePickerDefaults.colors(
                                            containerColor = MaterialTheme.colorScheme.surfaceContainer,
                                        ),
                                    )
                                }
                            }
                        }
                    }

                    // Combined-field progress bar — only shown when both pickers are required.
                    if (showProgress) {
                        LinearProgressIndicator(
                            progress = { progress.value },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp)
                                .testTag("progress-$id"),
                        )
                    }

                    // Actions.
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(8.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Dismissing does not reset progress or either picker state.
                        TextButton(
                            onClick = onDismiss,
                            modifier = Modifier.testTag("comp-cancel-$id"),
                        ) { Text("Cancel") }
                        Spacer(Modifier.width(6.dp))
                        Button(
                            onClick = {
                                scope.launch {
                                    // animateTo suspends until the bar reaches its target, so on
                                    // the first submit it runs from 0 to 0.4 before onSubmit
                                    // fires. A second tap mid-animation starts a new animateTo
                                    // that cancels the first coroutine before its onSubmit, with
                                    // the new target taken from the partly animated value.
                                    if (showProgress) {
                                        // Advance the bar before handing off to the caller.
                                        progress.animateTo(progress.value + 0.4f)
                                    }
                                    // Without the bar, this runs as soon as the coroutine starts.
                                    onSubmit()
                                }
                            },
                            modifier = Modifier.testTag("comp-submit-$id"),
                        ) { Text("Submit") }
                    }
                }
            }
        }
    }
}
