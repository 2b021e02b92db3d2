package telriren.collection.full

import telriren.editors.components.ComponentEditor

/**
 * Selects the id of a component editor.
 */
internal object ComponentEditorIdSelector : (ComponentEditor) -> Any? {
    /**
     * Being an object, every use shares one instance rather than a new lambda.
     */
    override fun invoke(editor: ComponentEditor): Any? = editor.id
}
