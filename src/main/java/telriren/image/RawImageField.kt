/*
 * Holds the open, focus and selection state of an image field and packs it, with the attachment
 * list, into one PreviewParams. The preview draws from those params, and their setModalState
 * either opens the dialog here or calls onOpenInline. The dialog edits the same attachment list
 * and selection, and changes leave through onChange and onDelete.
 */
package telriren.image

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.focus.FocusState
import telriren.FocusStateImpl
import telriren.utils.Attachment
import telriren.utils.FormDialog

/**
 * Shows [previewContent] and, once it opens the field, the pictures in [ImageDialogContent] (or
 * hands the opening to [onOpenInline] when the host shows the field inline). Opening reports
 * focus through [onFocus] and closing reports its loss.
 */
@Composable
fun RawImageField(
    editorId: String,
    title: String,
    required: Boolean,
    valid: Boolean,
    images: List<Attachment>,
    readonly: Boolean,
    maxAllowedSizeMB: Int?,
    onUpload: (suspend () -> List<Attachment>)?,
    onOpenChange: (Boolean) -> Unit,
    onOpenInline: (() -> Unit)?,
    onChange: (List<Attachment>) -> Unit,
    onFocus: (FocusState) -> Unit,
    onDelete: (List<Attachment>) -> Unit,
    previewContent: @Composable (PreviewParams) -> Unit,
) {
    val scope = rememberCoroutineScope()
    var open by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    // The selection is kept across recompositions and shared by the params and the dialog.
    val selected = remember { mutableStateListOf<Attachment>() }
    // A new value from the editor replaces the shown list.
    val attachments = remember(images) { images.toMutableStateList() }
    // These latest-value holders let the remembered params call the current callbacks without
    // being rebuilt each time a caller passes a new lambda.
    val currentOnChange by rememberUpdatedState(onChange)
    val currentOnFocus by rememberUpdatedState(onFocus)
    val currentOnOpenChange by rememberUpdatedState(onOpenChange)
    val currentOnOpenInline by rememberUpdatedState(onOpenInline)

    // The params are rebuilt when open or focused changes, so isModalOpen and hasFocus stay
    // current; a new images value also rebuilds them through attachments.
    val params = remember(attachments, readonly, onUpload, open, focused) {
        // With an inline handler, opening is handed to that handler and open stays false. Closing
        // always clears open, and onOpenChange hears both cases.
        PreviewParams(
            value = attachments,
            setModalState = { opened ->
                val inline = currentOnOpenInline
                if (opened && inline != null) inline() else open = opened
                currentOnOpenChange(opened)
            },
            setFocusState = { focus ->
                if (focus != focused) {
                    // Focus is reported only on a real change, so repeated calls with the same
                    // value send nothing.
                    focused = focus
                    currentOnFocus(if (focus) FocusStateImpl.Active else FocusStateImpl.Inactive)
                }
            },
            selected = selected,
            onAdded = { currentOnChange(it) },
            readonly = readonly,
            onUpload = onUpload,
            hasFocus = focused,
            isModalOpen = open,
            scope = scope,
        )
    }

    previewContent(params)

    // The dialog exists only while open. Removal copies the selection before clearing it, since
    // clearing first would leave nothing to remove or report.
    FormDialog(form = params.takeIf { open }, onClose = params::closeModal) { dialogParams ->
        ImageDialogContent(
            title = title,
            id = editorId,
            isRequired = required,
            isValid = valid,
            attachments = dialogParams.value,
            selected = selected,
            params = dialogParams,
            readonly = readonly,
            onRemoved = {
                val removed = selected.toList()
                selected.clear()
                dialogParams.value.removeAll(removed)
                onDelete(removed)
            },
            maxAllowedSizeMB = maxAllowedSizeMB,
        )
    }
}
