/*
 * Renders a multi-select field from a MultiSelectEditor. It watches the editor's state for
 * visibility, validity and current selections, draws a label with decorators and an optional tip,
 * and passes the non-deleted options to SelectableOptions, which reports changes through onSignal.
 * A focus request stored on the editor is observed, applied to the options through a
 * FocusRequester, and then cleared on the editor.
 */
package telriren.multi_select

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import cinematic.watchAsState
import telriren.Decorator
import telriren.DecoratorConfig
import telriren.Mode
import telriren.Signal
import telriren.editors.multi_select.MultiSelectEditor
import telriren.editors.table.Origin
import telriren.tooling.JoyComponent
import telriren.tooling.JoyFieldLabel
import telriren.tooling.JoyTip
import telriren.tooling.rememberScopedLive
import telriren.tools.visibility.Visibility
import telriren.utils.SelectableOptions
import telriren.utils.focusRequestModifier
import kotlin.coroutines.EmptyCoroutineContext

@Composable
fun JoyMultiSelectComponent(
    editor: MultiSelectEditor,
    mode: Mode,
    origin: Origin,
    modifier: Modifier = Modifier,
    onSignal: (Signal<List<String>>) -> Unit,
    onDecoratorClick: ((Decorator) -> Unit)? = null,
    decoratorConfig: DecoratorConfig,
) {
    val state = editor.state.watchAsState()
    // Recomputed only when visibility changes; any value other than Hidden shows the field.
    val isVisible = remember(state.visibility) { state.visibility != Visibility.Hidden }

    // Readonly mode disables input even when the editor itself is enabled.
    val disabled = editor.disabled || mode == Mode.readonly
    JoyComponent(isVisible, modifier.background(Color.Unspecified)) {

        // Validity is shown only for required fields; otherwise null is passed.
        JoyFieldLabel(
            modifier = Modifier,
            id = editor.id,
            title = editor.title,
            validity = if (editor.required) state.validity else null,
            tip = editor.tip?.visible ?: false,
            decorators = editor.decorators.watchAsState(),
            onDecoratorClick = onDecoratorClick,
            visibleLimit = decoratorConfig.visibleLimitInFields,
            tipContent = { editor.tip?.let { tip ->
                JoyTip(
                    tip = tip,
                    id = editor.id
                )
            } }
        )
        // Memoize filtered options to avoid recalculation on every recomposition
        val options = remember(editor) {
            // Keyed only on the editor instance, so the filter reruns only when a different editor
            // is passed in.
            editor.options.filter { !it.deleted }
        }
        val focusRequester = remember { FocusRequester() }
        val focusRequest by rememberScopedLive(
            editor.focusRequest,
            editor.focusRequest.value,
            EmptyCoroutineContext
        )

        // Restarts whenever the observed request changes; a null value does nothing, and a
        // non-null one moves focus and then calls clearFocusRequest.
        LaunchedEffect(focusRequest) {
            focusRequest?.let {
                focusRequester.requestFocus()
                editor.clearFocusRequest()
            }
        }
        // The same focusRequester goes both into the modifier and as a parameter, so the focus
        // requested above lands on these options.
        SelectableOptions(
            modifier = Modifier.focusRequestModifier(editor, focusRequester),
            options = options,
            canSelectMultiple = editor.canSelectMultiple(),
            fieldId = editor.id,
            origin = origin,
            selections = state.data,
            disabled = disabled,
            editor = editor,
            onSignal = onSignal,
            focusRequester = focusRequester
        )
    }
}
