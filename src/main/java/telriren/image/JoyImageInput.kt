package telriren.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import cinematic.watchAsState
import telriren.Signal
import telriren.editors.file.FileEditorState
import telriren.editors.image.ImageEditor
import telriren.editors.table.Origin
import telriren.tools.validation.Valid
import telriren.utils.Attachment

/**
 * The top-level composable that integrates [RawImageField] with the Telriren editor
 * infrastructure. Handles signal propagation, mutation application, and origin tracking.
 *
 * @param [onUpload] async hook called when files need to be uploaded. Returns a list of
 * strings that are turned into [Attachment]s.
 * @param [onDelete] callback fired when [Attachment]s are removed.
 * @param [isCell] true when rendering inside a table cell (compact preview).
 * @param [onSignal] signal callback for Change, Focus, Blur.
 * @param [onOpenInline] host-provided callback invoked with [editor] to open an inline
 * editor. When `null`, no inline editor is offered.
 */
@Composable
fun JoyImageInput(
    editor: ImageEditor,
    readonly: Boolean,
    origin: Origin,
    multiple: Boolean,
    onUpload: (suspend () -> List<String>)? = null,
    onDelete: ((List<Attachment>) -> Unit)? = null,
    isCell: Boolean,
    modifier: Modifier = Modifier,
    maxAllowedSizeMB: Int? = null,
    onSignal: (Signal<List<Attachment>>) -> Unit,
    onOpenInline: ((ImageEditor) -> Unit)? = null
) {
    val state = editor.state.watchAsState<FileEditorState>()

    // Adapt the lightweight `suspend () -> List<String>` contract to the interior
    // `suspend () -> List<Attachment>` the leaf expects. Memoized so the wrapped
    // lambda identity is stable across recompositions.
    val internalOnUpload: (suspend () -> List<Attachment>)? = remember(onUpload) {
        // A missing upload hook stays null instead of becoming a wrapper, so the field can still
        // tell that no upload was provided. Each returned string is turned into an Attachment
        // through toAttachment.
        if (onUpload == null) null else { -> onUpload().map { it.toAttachment() } }
    }

    // Memoize the inline-editor callback so its identity is stable across recompositions.
    val openInline: (() -> Unit)? = remember(onOpenInline, editor) {
        // Returning null rather than a no-op lambda keeps "no inline editor" distinguishable.
        // Keying on editor as well rebinds the callback when a different editor is passed.
        if (onOpenInline == null) {
            null
        } else {
            { onOpenInline(editor) }
        }
    }

    // Each change and delete updates the editor with the given origin before any signal is sent.
    // On delete, the host's onDelete runs between the removal and the Change signal.
    RawImageField(
        editorId = editor.id,
        title = editor.title,
        required = editor.required,
        valid = state.validity is Valid,
        images = state.data,
        readonly = readonly,
        maxAllowedSizeMB = maxAllowedSizeMB,
        onUpload = internalOnUpload,
        onOpenChange = { },
        onOpenInline = openInline,
        onChange = { attachments ->
            editor.add(attachments, origin)
            onSignal(Signal.Change(editor.state.value.data))
        },
        onFocus = { fs ->
            onSignal(if (fs.hasFocus) Signal.Focus else Signal.Blur(Unit))
        },
        onDelete = { attachments ->
            editor.remove(attachments, origin)
            onDelete?.invoke(attachments)
            onSignal(Signal.Change(editor.state.value.data))
        },
        previewContent = { params ->
            if (isCell) {
                // Only the cell preview receives the caller's modifier; the full preview below
                // does not use it.
                JoyImageCellPreview(modifier, params)
            } else {
                FirstImagePreview(
                    params = params,
                    multiple = multiple,
                    onEdit = { updated ->
                        editor.remove(updated, origin)
                        onSignal(Signal.Change(editor.state.value.data))
                    },
                    maxAllowedSizeMB = maxAllowedSizeMB,
                    editor = editor,
                )
            }
        }
    )
}
