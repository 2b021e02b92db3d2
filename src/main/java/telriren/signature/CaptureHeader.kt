/*
 * Builds a signature field header: JoyFieldLabel gets the title, validity and editor id, and its
 * trailing block holds the tip and the caller's actions.
 */
package telriren.signature

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import telriren.editors.signature.SignatureEditor
import telriren.tooling.JoyFieldLabel
import telriren.tooling.JoyTip
import telriren.tools.validation.ComponentValidity

@Composable
internal fun CaptureHeader(
    editor: SignatureEditor,
    title: String,
    validity: ComponentValidity?,
    actions: @Composable RowScope.() -> Unit
) {
    JoyFieldLabel(
        title = title,
        validity = validity,
        id = editor.id,
    ) {
        // A null tip skips JoyTip, leaving only the actions.
        editor.tip?.let { JoyTip(it, editor.id) }
        actions()
    }
}
