/*
 * Renders a number editor as a borderless table cell, passing its watched state and the caller's
 * readonly flag to JoyNumberInput and forwarding input signals to onSignal.
 */
package telriren.number

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cinematic.watchAsState
import telriren.Signal
import telriren.editors.number.NumberEditor
import telriren.editors.table.Origin

@Composable
internal fun JoyNumberCell(
    editor: NumberEditor,
    readonly: Boolean,
    modifier: Modifier,
    onSignal: (Signal<Double>) -> Unit
) {
    val state = editor.state.watchAsState()

    JoyNumberInput(
        editor = editor,
        state = state,
        modifier = modifier,
        borders = false,
        maxLines = 3,
        minLines = 1,
        origin = Origin.User,
        readonly = readonly,
        onSignal = onSignal
    )
}
