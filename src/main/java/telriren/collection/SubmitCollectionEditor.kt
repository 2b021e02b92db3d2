/*
 * Submits the editor, writing the submission it reports into the given Compose state.
 */
package telriren.collection

import androidx.compose.runtime.MutableState
import telriren.editors.collection.CollectionEditor
import telriren.editors.utils.Submission

internal suspend fun submitCollectionEditor(
    editor: CollectionEditor,
    submission: MutableState<Submission>,
) {
    editor.submit { submission.value = it }
}
