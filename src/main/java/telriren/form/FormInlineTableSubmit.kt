package telriren.form

import telriren.editors.table.TableEditor
import telriren.editors.utils.Submission

/**
 * Submits the table and forwards the resulting submission.
 */
internal class FormInlineTableSubmit(
    private val table: TableEditor,
    private val setSubmission: (Submission) -> Unit,
) {
    /**
     * Every submission the table reports through its callback goes to setSubmission as is.
     */
    suspend operator fun invoke() {
        table.submit { setSubmission(it) }
    }
}
