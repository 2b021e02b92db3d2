/*
 * Wraps whichever inline field editor is open as one value, so callers can read its field id and
 * close it without knowing which kind of editor it is. None stands for no open editor.
 */
package telriren

import telriren.editors.chart.ChartEditor
import telriren.editors.collection.CollectionEditor
import telriren.editors.image.ImageEditor
import telriren.editors.signature.SignatureEditor
import telriren.editors.table.TableEditor

sealed class InlineOpenable {

    /**
     * Null only for None; every editor case returns the wrapped editor's id.
     */
    abstract val fieldId: String?

    abstract fun close()

    data object None : InlineOpenable() {
        override val fieldId: String? = null

        override fun close() {}
    }

    data class Table(val editor: TableEditor) : InlineOpenable() {
        override val fieldId: String get() = editor.id

        /**
         * Only the table and collection cases pass close on to their editor; the signature, image
         * and chart cases do nothing on close.
         */
        override fun close() {
            editor.close()
        }
    }

    data class Collection(val editor: CollectionEditor) : InlineOpenable() {
        override val fieldId: String get() = editor.id

        override fun close() {
            editor.close()
        }
    }

    data class Signature(val editor: SignatureEditor) : InlineOpenable() {
        override val fieldId: String get() = editor.id

        override fun close() {} // do nothing
    }

    data class Image(val editor: ImageEditor) : InlineOpenable() {
        override val fieldId: String get() = editor.id

        override fun close() {} // do nothing
    }

    data class Chart(val editor: ChartEditor) : InlineOpenable() {
        override val fieldId: String get() = editor.id

        override fun close() {} // do nothing
    }
}
