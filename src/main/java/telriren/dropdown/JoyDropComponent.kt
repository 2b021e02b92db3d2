/*
 * Renders a dropdown editor as a labelled form field by observing the editor's state and feeding
 * it into a JoyComponent wrapper. The wrapper contains a label row, with an optional tip and
 * decorators, above a JoyDropInput. The selection input reports user changes through onSignal, and
 * decorator taps go to onDecoratorClick.
 */
package telriren.dropdown

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import cinematic.watchAsState
import telriren.Decorator
import telriren.DecoratorConfig
import telriren.Mode
import telriren.Signal
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.table.Origin
import telriren.tooling.JoyComponent
import telriren.tooling.JoyFieldLabel
import telriren.tooling.JoyTip
import telriren.tools.visibility.Visibility
import telriren.utils.Option

@Composable
internal fun JoyDropComponent(
    editor: DropdownEditor,
    mode: Mode,
    origin: Origin,
    modifier: Modifier = Modifier,
    borders: Boolean,
    onSignal: (s: Signal<Option>) -> Unit,
    onDecoratorClick: ((Decorator) -> Unit)? = null,
    decoratorConfig: DecoratorConfig,
) {
    val state = editor.state.watchAsState()
    // Keying remember on visibility recomputes the shown flag only when visibility changes, and
    // only the Hidden value makes the whole field invisible.
    JoyComponent(visible = remember(state.visibility) { state.visibility != Visibility.Hidden }, modifier = modifier) {
        JoyFieldLabel(
            modifier = Modifier,
            id = editor.id,
            title = editor.title,
            validity = if (editor.required) state.validity else null,
            tip = editor.tip?.visible ?: false,
            decorators = editor.decorators.watchAsState(),
            onDecoratorClick = onDecoratorClick,
            visibleLimit = decoratorConfig.visibleLimitInFields,
        ) {
            editor.tip?.let { tip ->
                JoyTip(tip = tip, id = editor.id)
            }
        }
        JoyDropInput(
            editor = editor,
            field = state.data,
            origin = origin,
            readonly = (editor.disabled || mode == Mode.readonly),
            maxLines = 3,
            modifier = modifier.testTag("comp-input-${editor.id}"),
            borders = borders,
            onSignal = onSignal
        )
    }
}
