package telriren.utils

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import telriren.editors.components.ComponentEditor

import kotlinx.coroutines.awaitCancellation

/**
 * Attaches a [FocusRequester] to this modifier and watches the editor's
 * [ComponentEditor.focusRequest] while composed. Whenever a request is emitted, focus is
 * requested, the editor's request is cleared and [onFocusRequestHandled] is invoked.
 */
fun Modifier.focusRequestModifier(
    editor: ComponentEditor,
    focusRequester: FocusRequester? = null,
    onFocusRequestHandled: (() -> Unit)? = null
): Modifier = composed {
    // A caller-supplied requester is used as is; otherwise one is remembered across
    // recompositions.
    val localFocusRequester = focusRequester ?: remember { FocusRequester() }

    LaunchedEffect(editor, localFocusRequester) {
        val watcher = editor.focusRequest.watchLazily { value ->
            if (value != null) {
                localFocusRequester.requestFocus()
                editor.clearFocusRequest()
                onFocusRequestHandled?.invoke()
            }
        }

        // Keeps the watcher alive until the effect leaves composition or its keys change, then
        // stops it.
        try {
            awaitCancellation()
        } finally {
            watcher.stop()
        }
    }

    // The requester must be attached here for requestFocus to reach this node.
    focusRequester(localFocusRequester)
}
