package telriren.form

import telriren.editors.collection.CollectionEditor
import telriren.editors.utils.Submission

/**
 * Submits the collection and forwards the resulting submission.
 */
internal class FormInlineCollectionSubmit(
    private val collection: CollectionEditor,
    private val setSubmission: (Submission) -> Unit,
) {
    /**
     * Every submission the collection reports through its callback goes to setSubmission as is.
     */
    suspend operator fun invoke() {
        collection.submit { setSubmission(it) }
    }
}
