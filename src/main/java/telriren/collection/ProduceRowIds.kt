/*
 * Publishes the row ids of the current selections into a produce-state scope, computed by
 * collectRowIds.
 */
package telriren.collection

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionSelection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<List<String>>.produceRowIds(
    selected: State<List<CollectionSelection>>,
    editor: CollectionEditor,
) {
    // The lookup runs on Dispatchers.Default, and value is assigned only after it returns.
    value = withContext(Dispatchers.Default) { collectRowIds(selected, editor) }
}
