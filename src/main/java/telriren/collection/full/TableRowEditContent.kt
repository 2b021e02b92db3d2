/*
 * Composes the row edit control for one collection entry. It passes the row's selection modifier
 * and an edit action bound to the editor and entry.
 */
package telriren.collection.full

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.table.full.lazyrow.TableRowEdit

internal class TableRowEditContent(
    private val isSelectedModifier: Modifier,
    private val editor: CollectionEditor,
    private val entry: LazyEntry,
) {
    @Composable
    fun Content() {
        // Remembered per editor and entry, so recomposition reuses the same action until either
        // one changes.
        val rowEditAction = remember(editor, entry) {
            TableRowEditAction(editor, entry)
        }

        TableRowEdit(isSelectedModifier, rowEditAction)
    }
}
