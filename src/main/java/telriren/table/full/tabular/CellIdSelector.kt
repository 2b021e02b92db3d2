package telriren.table.full.tabular

import telriren.editors.components.ComponentEditor

/**
 * Key selector returning a cell editor's id.
 */
internal object CellIdSelector : (ComponentEditor) -> Any? {
    /**
     * A single shared instance, so every caller passes the same selector.
     */
    override fun invoke(editor: ComponentEditor): Any? = editor.id
}
