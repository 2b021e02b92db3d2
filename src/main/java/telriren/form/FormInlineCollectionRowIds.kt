package telriren.form

import androidx.compose.runtime.State
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionSelection
import telriren.editors.collection.entries.RowEntry

/**
 * Resolve the selection (entryIds) to the ids of the underlying rows,
 * skipping selections without a matching row.
 */
private class FormInlineCollectionRowIds(
    private val collection: CollectionEditor,
    private val selected: State<List<CollectionSelection>>,
) {
    operator fun invoke(): List<String> {
        // Only RowEntry items can map to a row; other entry kinds are skipped.
        val rows = collection.state.value.entries.filterIsInstance<RowEntry>()
        // Output keeps selection order and may be shorter: selections without a matching entry,
        // manager or row are dropped.
        return selected.value.mapNotNull { selection ->
            rows.find { it.id == selection.entryId }?.manager?.row?.id
        }
    }
}
