/*
 * Wraps RawDateTimeField for a date editor by adding focus handling and a change callback, then
 * passes the caller's component slot through with the focus requester and focus manager added.
 * Focus changes on the field go to the FocusManager, which reports to onSignal. Edits are written
 * to the editor with their origin and then sent out as a Change signal.
 */
package telriren.date

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import telriren.FocusManager
import telriren.Signal
import telriren.editors.date.DateEditor
import telriren.editors.date.DateEditorState
import telriren.editors.table.Origin
import telriren.utils.focusRequestModifier
import kotlinx.datetime.TimeZone

// Default format for the datetime component.
const val DEFAULT_DATE_TIME_FORMAT = "MM/DD/YYYY hh:mma"

@Composable
fun JoyDatetimeComponent(
    state: DateEditorState,
    editor: DateEditor,
    format: String?,
    timeZone: TimeZone,
    origin: Origin,
    readonly: Boolean,
    onDismiss: () -> Unit,
    onSignal: (Signal<Long?>) -> Unit,
    component: @Composable BoxScope.(
        text: String,
        interactionSource: MutableInteractionSource,
        focusRequester: FocusRequester,
        focus: FocusManager<Long?>,
        onOpenPicker: () -> Unit,
    ) -> Unit,
) {
    // Remembered per onSignal, so the same manager is kept across recompositions while the
    // callback stays the same.
    val focus = remember(onSignal) {
        FocusManager<Long?>(onSignal, readonly) {}
    }
    val focusRequester = remember { FocusRequester() }
    // The field can take focus only when not readonly. Every focus change is passed to the
    // manager's handler.
    val focusModifier = Modifier
        .focusable(enabled = !readonly)
        .focusRequestModifier(
            editor = editor,
            focusRequester = focusRequester
        )
        .onFocusChanged(focus.handler)

    val value = state.data
    val id = editor.id
    val modifier = Modifier.fillMaxWidth().then(focusModifier)
    // Rebuilt only when editor, origin or onSignal change. The editor gets the new value with its
    // origin before the Change signal is sent.
    val onValueChange = remember(editor, origin, onSignal) {
        { value: Long? ->
            editor.value(value, origin)
            onSignal(Signal.Change(value))
        }
    }

    RawDateTimeField(
        value = value,
        format = format,
        timeZone = timeZone,
        readonly = readonly,
        id = id,
        onDismiss = onDismiss,
        onValueChange = onValueChange,
        modifier = modifier,
    ) {
            // Maps the field's three slot arguments onto the five-argument component, filling in
            // this component's focusRequester and focus manager.
            text: String,
            interactionSource: MutableInteractionSource,
            onOpenPicker: () -> Unit,
        ->
        component(
            text,
            interactionSource,
            focusRequester,
            focus,
            onOpenPicker,
        )
    }
}
