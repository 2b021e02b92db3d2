package telriren.collection

import androidx.compose.runtime.State
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionSelection
import telriren.editors.collection.entries.RowEntry

/**
 * Maps the current selections to their document row ids. Selections without a matching row
 * entry, manager or row are skipped.
 */
internal fun collectRowIds(
    selected: State<List<CollectionSelection>>,
    editor: CollectionEditor,
): List<String> = selected.value
    .mapNotNull { sel ->
        val entry = editor.state.value
            .entries
            .filterIsInstance<RowEntry>()
            .firstOrNull { it.id == sel.entryId }
        // A missing entry, manager or row gives null, which mapNotNull drops; ids keep selection
        // order, and entries are rescanned per selection.
        entry?.manager?.row?.id
    }
