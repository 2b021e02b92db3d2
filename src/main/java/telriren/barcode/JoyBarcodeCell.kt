package telriren.barcode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cinematic.watchAsState
import telriren.Signal
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.table.Origin

/**
 * Barcode input tuned for table cells.
 *
 * Wraps [JoyBarcodeInput] with cell defaults: up to three lines, no borders,
 * and edits attributed to [Origin.User]. The editor state is observed here
 * and handed down to the input.
 */
@Composable
internal fun JoyBarcodeCell(
    editor: AbstractCompStringEditor,
    modifier: Modifier = Modifier,
    readonly: Boolean,
    onCapture: (suspend () -> String)? = null,
    onSignal: (Signal<String>) -> Unit,
) {
    // Remembered per onCapture, so the wrapper is rebuilt only when the host passes a new lambda.
    // A null onCapture stays null, so no capture handler is passed down.
    val barcodeHandler = remember(onCapture) {
        onCapture?.let { cap -> suspend { cap() } }
    }
    // Observed as state so the cell recomposes whenever the editor state changes.
    val state = editor.state.watchAsState()

    JoyBarcodeInput(
        editor = editor,
        modifier = modifier,
        maxLines = 3,
        minLines = 1,
        state = state,
        readonly = readonly,
        borders = false,
        origin = Origin.User,
        onCapture = barcodeHandler,
        onSignal = onSignal,
    )
}
