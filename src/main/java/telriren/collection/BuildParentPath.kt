package telriren.collection

import telriren.editors.collection.CollectionEditor
import telriren.editors.table.RowManager

/** The ids of the rows this row is nested in within [editor], outermost first, joined by "/"; empty for a root row. */
fun RowManager.buildParentPath(editor: CollectionEditor): String =
    generateSequence(editor.parentOf(this)) { editor.parentOf(it) }.toList().asReversed().joinToString("/") { it.row.id }
