/*
 * Holds the state and callbacks an image preview needs, forwarding modal and focus changes to
 * host-supplied setters and running uploads on the given coroutine scope. onUploadHandler launches
 * the suspend upload, appends its results to the shared value list, reports them through onAdded
 * and toggles a loading flag. hasFocus and isModalOpen are fixed at construction.
 */
package telriren.image

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import telriren.utils.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreviewParams(
    val value: SnapshotStateList<Attachment>,
    val setModalState: (Boolean) -> Unit,
    val setFocusState: (Boolean) -> Unit,
    val selected: SnapshotStateList<Attachment>,
    val onAdded: (values: List<Attachment>) -> Unit,
    val readonly: Boolean,
    val onUpload: (suspend () -> List<Attachment>)?,
    val hasFocus: Boolean,
    val isModalOpen: Boolean,
    private val scope: CoroutineScope
) {
    // Internal loading state
    private val _isLoading = mutableStateOf(false)
    /**
     * Exposed read-only, so only onUploadHandler changes loading.
     */
    val isLoading: State<Boolean>
        get() = _isLoading

    /**
     * Does nothing when readonly or without onUpload; otherwise returns at once while the upload
     * runs in scope.
     */
    fun onUploadHandler(onComplete: (() -> Unit)? = null) {
        if (!readonly && onUpload != null) {
            scope.launch {
                _isLoading.value = true
                try {
                    val images = onUpload.invoke()
                    if (images.isNotEmpty()) {
                        value.addAll(images)
                        onAdded(images)
                    }
                } catch (error: Throwable) {
                    error.printStackTrace()
                    // A failed upload still adds one entry, built from the string "error", to
                    // value.
                    value.add("error".toAttachment())
                } finally {
                    // Runs on success and failure alike, before loading is cleared.
                    onComplete?.invoke()
                    _isLoading.value = false
                }
            }
        }
    }

    fun openModal() {
        setModalState(true)
        // Uses the construction-time focus flag, not live focus state.
        if (!hasFocus) {
            setFocusState(true)
        }
    }

    fun closeModal() {
        setModalState(false)
        setFocusState(false)
    }

    fun setFocus(focus: Boolean) {
        setFocusState(focus)
    }
}
