/*
 * Swaps the state's list for the editor's fields on this page, so Compose readers see them.
 */
package telriren

import androidx.compose.runtime.MutableState

import telriren.editors.components.ComponentEditor
import telriren.editors.document.DocumentEditor

suspend fun refreshPageFields(editor: DocumentEditor, page: Page, fields: MutableState<List<ComponentEditor>>) {
    fields.value = editor.fields.from(page.id)
}
