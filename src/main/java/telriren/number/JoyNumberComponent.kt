/*
 * Renders a labelled number field in which JoyComponent wraps a label row and the number input.
 * The editor state is watched once and shared by the visibility check, the label validity and the
 * input.
 */
package telriren.number

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cinematic.watchAsState
import telriren.Decorator
import telriren.DecoratorConfig
import telriren.Mode
import telriren.Signal
import telriren.editors.number.NumberEditor
import telriren.editors.table.Origin
import telriren.tooling.JoyComponent
import telriren.tooling.JoyFieldLabel
import telriren.tooling.JoyTip
import telriren.tools.visibility.Visibility

@Composable
fun JoyNumberComponent(
    editor: NumberEditor,
    modifier: Modifier = Modifier,
    borders: Boolean,
    maxLines: Int,
    minLines: Int,
    decoratorConfig: DecoratorConfig,
    origin: Origin,
    mode: Mode,
    onSignal: (Signal<Double>) -> Unit,
    onDecoratorClick: ((Decorator) -> Unit)? = null
) {
    val state = editor.state.watchAsState()
    val visibility = state.visibility
    // Keyed on visibility, so it is recomputed only when visibility changes; every value except
    // Hidden shows the field.
    val isVisible = remember(visibility) { state.visibility != Visibility.Hidden }
    // Either condition alone makes the input readonly: for example, an enabled editor in readonly
    // mode is readonly.
    val readonly = editor.disabled || mode == Mode.readonly

    JoyComponent(
        visible = isVisible,
        modifier = modifier
    ) {
        JoyFieldLabel(
            modifier = Modifier,
            id = editor.id,
            title = editor.title,
            validity = if (editor.required) state.validity else null,
            tip = editor.tip?.visible ?: false,
            decorators = editor.decorators.watchAsState(),
            onDecoratorClick = onDecoratorClick,
            visibleLimit = decoratorConfig.visibleLimitInFields,
            tipContent = { editor.tip?.let { JoyTip(tip = it, id = editor.id) } }
        )
        JoyNumberInput(
            editor = editor,
            state = state,
            modifier = modifier,
            borders = borders,
            maxLines = maxLines,
            minLines = minLines,
            origin = origin,
            readonly = readonly,
            onSignal = onSignal
        )
    }
}
