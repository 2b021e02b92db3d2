/*
 * Draws one entry of a collection's lazy list, using constructor fields that hold every setting
 * and callback the entry's content needs. For each index, invoke looks up the entry, skips hidden
 * ones, and reads the owning table's live state. From that state it takes the decorate flag and
 * the column list, and from the table schema the edit permissions. It then branches on the entry
 * type: a TableEntry becomes a JoyTableEntry with a header, and a RowEntry becomes a LazyRowEntry
 * with a row body. The selected State and the offset animation are passed to every item, so all of
 * them share them.
 */
package telriren.collection.full

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import telriren.ComponentEvent
import telriren.DecoratorConfig
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionSelection
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.collection.entries.TableEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.file.AbstractFileEditor
import telriren.table.TableSchema
import telriren.table.canEditInline
import telriren.table.canEditViaForm
import telriren.table.full.JoyTableEntry
import telriren.table.full.lazyrow.LazyRowEntry
import telriren.tooling.rememberScopedLive
import telriren.table.unknown.UnknownColumn
import kotlin.coroutines.EmptyCoroutineContext

/** Renders one item of the collection body's lazy list. */
class JoyCollectionItemContent(
    private val items: List<LazyEntry>,
    private val singleClickRowEdit: Boolean,
    private val offset: Animatable<Float, AnimationVector1D>,
    private val readonly: Boolean,
    private val selected: State<List<CollectionSelection>>,
    private val editor: CollectionEditor,
    private val showRowNumbers: Boolean,
    private val decoratorConfig: DecoratorConfig,
    private val selectedContainerColor: Color,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
    private val onUpload: (suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>)?,
    private val onDelete: ((ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit)?,
    private val onCapture: (suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String)?,
    private val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    private val onBlur: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val maxAllowedSizeMB: Int?,
    private val showUnsupportedColumns: Boolean,
) {

    /**
     * Called from inside a lazy list item with that item's index; nothing here is kept between
     * calls except what Compose remember holds.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items, since a List lookup outside its bounds throws.
        val entry = items[index]

        // A hidden entry emits no UI at all, so its lazy item is still there but has no content.
        if (entry.hidden) return

        val table = entry.table
        // The live state starts from the table state's current value, so the first frame already
        // has columns and decorate without waiting for an update.
        val stateUI by rememberScopedLive(table.state, table.state.value, EmptyCoroutineContext)
        val decorate = stateUI.decorate
        // The table's row decorators are watched here but used only in the row-entry key below, so
        // a decorator change alters that key.
        val rowDecorators = table.rowDecorators.watchAsState()
        // Unsupported columns are dropped unless they are asked for
        val columns = remember(entry.table.identifier, stateUI.columns, showUnsupportedColumns) {
            // The filtered list is rebuilt only when the table identifier, the state's column list
            // or the flag changes.
            if (showUnsupportedColumns) stateUI.columns else stateUI.columns.filter { it !is UnknownColumn }
        }

        // The table's component must be a TableSchema, or this cast throws; the result is
        // remembered per table instance, so a later schema change on the same table object is not
        // picked up.
        val inlineEdit = remember(table) { (entry.table.component as TableSchema).canEditInline }
        val formEdit = remember(table) { (entry.table.component as TableSchema).canEditViaForm }
        // Form editing needs both the single-click setting and an explicit true from the schema;
        // for example singleClickRowEdit true with formEdit null gives false.
        val canEditViaForm = singleClickRowEdit && formEdit == true

        // The when has no else branch, so an entry that is neither a TableEntry nor a RowEntry
        // renders nothing after the reads above.
        when (entry) {
            is TableEntry -> {

                // The key carries the entry's row list, validity, current selection, readonly and
                // decorate, while the header lambda is remembered on a separate set of inputs that
                // includes the selected State object itself rather than its value.
                JoyTableEntry(
                    offset = offset,
                    entry = {
                        TableEntryContent(entry = entry)
                    },
                    key = arrayOf(
                        entry.id,
                        entry.table.rows.state.value.all,
                        entry.isValid,
                        selected.value,
                        readonly,
                        decorate
                    ),
                    content = remember(
                        entry,
                        selected,
                        editor,
                        readonly,
                        showRowNumbers,
                        canEditViaForm,
                        decorate,
                        decoratorConfig,
                        columns
                    ) {
                        // The header receives the selected State instead of a snapshot, so it can
                        // read the current selection itself.
                        TableEntryHeader(
                            entry = entry,
                            showRowNumbers = showRowNumbers,
                            canEditViaForm = canEditViaForm,
                            decorate = decorate,
                            decoratorConfig = decoratorConfig,
                            columns = columns,
                            editor = editor,
                            readonly = readonly,
                            selected = selected,
                        )
                    },
                )
            }

            is RowEntry -> {

                // Keyed on the entry, the effect runs while this item shows it and restarts if a
                // different entry later arrives at the same index.
                LaunchedEffect(entry, block = RowEntryEffect(entry))

                // True when any current selection has this entry's id; for example selections with
                // entryIds a and b and an entry with id b give true.
                val isSelected = remember(entry, selected.value) {
                    selected.value.any { it.entryId == entry.id }
                }
                // Unselected rows get the empty Modifier, so only selected rows are painted with
                // selectedContainerColor.
                val rowSelectionModifier = if (isSelected) Modifier.background(selectedContainerColor) else Modifier
                // These per-row decorators come from the entry's manager and appear both in the
                // key and among the remembered inputs, so any change to them rebuilds the row
                // content.
                val decorators = entry.manager.decorators.watchAsState()

                // Rows use a fixed height of 70.dp, and the key adds the expanded state and row
                // number on top of the values the table entry uses.
                LazyRowEntry(
                    offset = offset,
                    height = 70.dp,
                    key = arrayOf(
                        entry.id,
                        entry.expanded,
                        entry.isValid,
                        entry.number,
                        selected.value,
                        readonly,
                        decorate,
                        rowDecorators,
                        decorators
                    ),
                    content = remember(
                        entry,
                        editor,
                        isSelected,
                        readonly,
                        rowSelectionModifier,
                        showRowNumbers,
                        canEditViaForm,
                        decorate,
                        decoratorConfig,
                        decorators,
                        onFocus,
                        page,
                        documentId,
                        documentIdentifier,
                        fileId,
                        fieldPositionId,
                        columns,
                        inlineEdit,
                        onUpload,
                        onDelete,
                        onCapture,
                        onFieldChange,
                        onBlur,
                        maxAllowedSizeMB
                    ) {
                        // A nullable inline-edit flag counts as false unless it is exactly true,
                        // and the edit column is shown only when form editing is allowed.
                        JoyCollectionRowEntryContent(
                            entry = entry,
                            showRowNumbers = showRowNumbers,
                            showEditColumn = canEditViaForm,
                            decorate = decorate,
                            decoratorConfig = decoratorConfig,
                            columns = columns,
                            editor = editor,
                            isSelected = isSelected,
                            readonly = readonly,
                            isSelectedModifier = rowSelectionModifier,
                            decorators = decorators,
                            onFocus = onFocus,
                            page = page,
                            documentId = documentId,
                            documentIdentifier = documentIdentifier,
                            fileId = fileId,
                            fieldPositionId = fieldPositionId,
                            canEditInline = inlineEdit == true,
                            onUpload = onUpload,
                            onDelete = onDelete,
                            onCapture = onCapture,
                            onFieldChange = onFieldChange,
                            onBlur = onBlur,
                            maxAllowedSizeMB = maxAllowedSizeMB,
                        )
                    },
                )
            }
        }
    }
}
