/*
 * Holds a collection editor and an entry, and when invoked asks the editor to edit that entry as a
 * row.
 */
package telriren.collection.full

import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry

/**
 * onEdit callback for TableRowEdit in a collection; the entry must be a RowEntry.
 */
internal class TableRowEditAction(
    private val editor: CollectionEditor,
    private val entry: LazyEntry,
) : () -> Unit {
    override fun invoke() {
        // An entry that is not a RowEntry throws ClassCastException here.
        editor.edit(entry as RowEntry)
    }
}
