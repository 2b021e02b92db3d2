/*
 * Renders a dropdown editor as a bare table cell, showing only the selection input. It has no
 * label or borders, its origin is fixed to User, and the caller decides whether it is read-only.
 */
package telriren.dropdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import telriren.Signal
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.table.Origin
import telriren.tooling.watchAsScopedState
import telriren.utils.Option

@Composable
fun JoyDropdownCell(
    editor: DropdownEditor,
    readonly: Boolean,
    modifier: Modifier = Modifier,
    onSignal: (s: Signal<Option>) -> Unit,
) {
    // The delegated state exposes the editor's current data for the input below.
    val state by editor.state.watchAsScopedState()
    JoyDropInput(
        editor = editor,
        field = state.data,
        origin = Origin.User,
        readonly = readonly,
        maxLines = 3,
        modifier = modifier,
        borders = false,
        onSignal = onSignal
    )
}
