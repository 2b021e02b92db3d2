/*
 * Wraps a suspending upload callback as a parameterless suspend function that returns a list of
 * strings, for file cells. Each call builds a cell event from the context fixed at construction
 * and returns whatever list onUpload produces.
 */
package telriren.table.full.tabular

import androidx.compose.runtime.State
import telriren.ComponentEvent
import telriren.FieldPosition
import telriren.Page
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor

internal class UploadCellAction(
    private val onUpload: (suspend (ComponentEvent.CellEvent<out AbstractFileEditor>) -> List<String>),
    private val cell: ComponentEditor?,
    private val row: RowManager,
    private val editor: TableEditor,
    private val position: FieldPosition,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String?,
    private val selectedRowIds: State<List<String>>?,
) : suspend () -> List<String> {
    /**
     * Suspends for as long as onUpload does and returns its list unchanged. The cell must be a
     * non-null AbstractFileEditor, or the cast throws before onUpload runs.
     */
    override suspend fun invoke(): List<String> =
        onUpload.invoke(
            eventOf(
                row = row,
                editor = editor,
                position = position,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                selectedRowIds = selectedRowIds,
                cellEditor = cell as AbstractFileEditor,
            )
        )
}
