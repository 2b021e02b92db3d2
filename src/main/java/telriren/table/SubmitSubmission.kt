/*
 * Submits the table editor and mirrors each submission update into Compose state.
 */
package telriren.table

import androidx.compose.runtime.MutableState

import telriren.editors.table.TableEditor
import telriren.editors.utils.Submission

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.submitSubmission(
    editor: TableEditor,
    submission: MutableState<Submission>
) {
    // Each value passed to onChange replaces the state, so the last update wins.
    editor.submit(onChange = { updatedSubmission ->
        submission.value = updatedSubmission
    })
}
