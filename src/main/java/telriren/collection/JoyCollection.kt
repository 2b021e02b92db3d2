/*
 * Shows a collection field. JoyCollection builds a CollectionContext once for each distinct set of
 * inputs, then places the collection inside OpenableField. That field's content is
 * CollectionContent: the title row, an optional filter panel and JoyCollectionBody for the rows.
 * The editor's edited entry drives a FormDialog that shows RowForm, and when the entry goes back
 * to null CollectionContent scrolls back to that row. CollectionContext adapts the host's image
 * and capture callbacks to cell events. RowForm wraps change, focus and blur so that the
 * FieldContext FormField uses turns every field event into a cell event of the row.
 */
package telriren.collection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import kotlinx.coroutines.launch
import telriren.ComponentEvent
import telriren.DecoratorConfig
import telriren.FieldContext
import telriren.FieldPosition
import telriren.FormField
import telriren.InlineOpenable
import telriren.Mode
import telriren.Page
import telriren.collection.filter.OpenFiltersButton
import telriren.collection.full.JoyCollectionBody
import telriren.components.filter.JoyFilterTextField
import telriren.components.filter.captureAndUpdate
import telriren.components.filter.completeFilter
import telriren.disableCollectionFilter
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.RowEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.image.ImageEditor
import telriren.editors.table.Origin
import telriren.editors.utils.Submission
import telriren.form.FormInlineCollectionSubmit
import telriren.table.OpenableField
import telriren.table.TableSchema
import telriren.table.tools.ListStateKeys
import telriren.table.tools.rememberScrollPositionListState
import telriren.table.unknown.UnknownColumn
import telriren.tooling.watchAsScopedState
import telriren.utils.CAPTURE
import telriren.utils.CLOSE
import telriren.utils.FILTERS
import telriren.utils.FILTER_CLEAR
import telriren.utils.FormDialog
import telriren.utils.OPEN_FILTER
import telriren.utils.ROW
import telriren.utils.TABLE_TITLE

/** The column kinds a filter can be typed for; a barcode filter can also be captured. */
private val FilterKinds = setOf("text", "number", "barcode")

/**
 * Shows a collection field: its title, the root table's head and rows, and under an expanded row its child
 * tables. The filter button opens a filter on the root table's columns, a row's edit button opens the row in
 * a form, and the open button shows the whole collection, where submit reports the collection's
 * [Submission]. Cell changes, focus and blur reach the host as cell events naming the row's parent rows. In
 * [Mode.readonly] the rows are shown with no edit or filter.
 */
@Composable
fun JoyCollection(
    editor: CollectionEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    position: FieldPosition?,
    mode: Mode,
    modifier: Modifier = Modifier,
    showRowNumbers: Boolean = true,
    showUnsupportedColumns: Boolean = false,
    decoratorConfig: DecoratorConfig = DecoratorConfig(),
    maxAllowedSizeMB: Int? = null,
    onFieldChange: ((ComponentEvent<*>) -> Unit)? = null,
    onFocus: ((ComponentEvent<*>) -> Unit)? = null,
    onBlur: ((ComponentEvent<*>) -> Unit)? = null,
    onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)? = null,
    onDelete: (ComponentEvent<ImageEditor>.() -> Unit)? = null,
    onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)? = null,
) {
    // Every input is a key, so a new callback or mode rebuilds the context, and with it every
    // remember keyed on the context below.
    val context = remember(editor, page, documentId, documentIdentifier, fileId, position, mode, onFieldChange, onFocus, onBlur, onUpload, onDelete, onCapture) {
        // Read-only covers both the form's mode and the collection's own disabled flag; a missing
        // position becomes an empty id rather than null.
        CollectionContext(
            editor, page, documentId, documentIdentifier, fileId, position?.id ?: "", mode == Mode.readonly || editor.disabled,
            onFieldChange, onFocus, onBlur, onUpload, onDelete, onCapture,
        )
    }
    // A data class, so bodies built from the same four values compare equal.
    val body = Body(showRowNumbers, showUnsupportedColumns, decoratorConfig, maxAllowedSizeMB)
    // open builds the inline view of the whole collection, and submitOf hooks that view's submit
    // to a FormInlineCollectionSubmit for the opened editor.
    OpenableField(
        editor.id, context.readonly, modifier, rememberScrollPositionListState(ListStateKeys.COLLECTION, editor.id),
        open = { InlineOpenable.Collection(editor) },
        submitOf = { open, setSubmission -> FormInlineCollectionSubmit(open.editor, setSubmission)::invoke },
    ) { listState, listModifier, actions ->
        CollectionContent(context, listState, listModifier, body, actions)
    }

    // The row dialog follows editor.edited, and closing it sets edited back to null, exactly like
    // the close button inside RowForm.
    FormDialog(form = editor.edited.watchAsState(), onClose = { editor.edit(null) }) { entry ->
        RowForm(context, entry, decoratorConfig)
    }
}

/** How the body shows the rows. */
private data class Body(
    val showRowNumbers: Boolean,
    val showUnsupportedColumns: Boolean,
    val decoratorConfig: DecoratorConfig,
    val maxAllowedSizeMB: Int?,
)

/** Where a collection stands, whether it may be changed, and whom its cell events go to. */
private data class CollectionContext(
    val editor: CollectionEditor,
    val page: Page,
    val documentId: String,
    val documentIdentifier: String,
    val fileId: String,
    val fieldPositionId: String,
    val readonly: Boolean,
    val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    val onFocus: ((ComponentEvent<*>) -> Unit)?,
    val onBlur: ((ComponentEvent<*>) -> Unit)?,
    val onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)?,
    val onDelete: (ComponentEvent<ImageEditor>.() -> Unit)?,
    val onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)?,
) {
    /**
     * The root table's schema, which the barcode filter's capture receives; the cast throws if the
     * root component is not a TableSchema.
     */
    val schema = editor.root.component as TableSchema

    // File cells are image cells, so their events are what the host's image callbacks take.
    @Suppress("UNCHECKED_CAST")
    val cellUpload: (suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>)? =
        if (onUpload == null) null else { event -> onUpload.invoke(event as ComponentEvent<ImageEditor>) }

    /**
     * Like the upload adapter, this generic cast is unchecked and only relabels the event; nothing
     * about the editor type is checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    val cellDelete: ((ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit)? =
        if (onDelete == null) null else { event -> onDelete.invoke(event as ComponentEvent<ImageEditor>) }

    // A capture the host cancels keeps the cell's text.
    val cellCapture: (suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String)? =
        if (onCapture == null) null else { event -> onCapture.invoke(event) ?: event.source?.state?.value?.data.orEmpty() }
}

/** The title with its buttons, the filters when open, and the body. */
@Composable
private fun CollectionContent(
    context: CollectionContext,
    listState: LazyListState,
    listModifier: Modifier,
    body: Body,
    actions: @Composable () -> Unit,
) = with(context) {
    // Remembered per editor, so the panel starts closed again for a different collection.
    var filtersOpen by remember(editor) { mutableStateOf(false) }
    val filter = editor.filters.current.watchAsScopedState()

    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Text(
            editor.title,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f).testTag("$TABLE_TITLE-${editor.id}"),
        )
        // In read-only mode the filter button is left out entirely, so no filter can be opened.
        if (!readonly) {
            // The button counts as active only when the filter is enabled and holds some text; an
            // enabled but empty filter shows as inactive.
            OpenFiltersButton(
                isActive = filter.value.enabled && filter.value.texts.isNotEmpty(),
                onClick = { filtersOpen = !filtersOpen },
                modifier = Modifier.padding(8.dp).testTag("$OPEN_FILTER-${editor.id}"),
            )
        }
        // The actions OpenableField supplies sit at the end of the title row.
        actions()
    }
    // The panel gets a close callback that clears the open flag; Clear, Apply and a captured
    // barcode all close it through that callback.
    if (filtersOpen) CollectionFilters(context) { filtersOpen = false }

    // When the row form closes, the list scrolls back to the row it showed.
    val edited = editor.edited.watchAsState()
    // Holds the last opened row, because by the time the dialog closes edited is already null.
    var lastEdited by remember(editor) { mutableStateOf<RowEntry?>(null) }
    // For example, opening row E stores E; closing sets edited to null, so the list scrolls to E
    // and the stored row is cleared.
    LaunchedEffect(edited) {
        if (edited != null) {
            lastEdited = edited
        } else {
            scrollToClosedRow(lastEdited, editor.state.value, listState)
            lastEdited = null
        }
    }
    // Single-click row editing is turned off in read-only mode, and the cell callbacks are the
    // adapted ones from the context.
    JoyCollectionBody(
        modifier = listModifier.fillMaxWidth(),
        editor = editor,
        scrollState = listState,
        state = editor.state.watchAsState(),
        showUnsupportedColumns = body.showUnsupportedColumns,
        readonly = readonly,
        page = page,
        documentId = documentId,
        documentIdentifier = documentIdentifier,
        fileId = fileId,
        fieldPositionId = fieldPositionId,
        maxAllowedSizeMB = body.maxAllowedSizeMB,
        singleClickRowEdit = !readonly,
        showRowNumbers = body.showRowNumbers,
        onUpload = cellUpload,
        onDelete = cellDelete,
        onCapture = cellCapture,
        onFieldChange = onFieldChange,
        onBlur = onBlur,
        onFocus = onFocus,
        decoratorConfig = body.decoratorConfig,
    )
}

/**
 * A filter per text, number and barcode column of the root table. Apply narrows the root rows to those
 * whose cells hold every filter's text; a captured barcode is applied at once; Clear disables the filter.
 */
@Composable
private fun CollectionFilters(context: CollectionContext, onClose: () -> Unit) = with(context) {
    // Filter work started from the buttons runs in this scope, which is tied to the panel's time
    // in the composition.
    val scope = rememberCoroutineScope()
    val filter = editor.filters.current.watchAsScopedState()
    // Unknown columns and kinds outside FilterKinds get no filter field.
    val columns = editor.root.columns.filter { it !is UnknownColumn && it.type in FilterKinds }
    // Seeded from the current filter. The panel leaves the composition when it closes, so each
    // time it opens it shows the filter's texts afresh.
    val texts: Map<String, MutableState<String?>> = remember(editor) { columns.associate { it.id to mutableStateOf(filter.value[it.id]) } }
    // Null when the host gave no capture, and then no barcode column shows a scan button.
    val capture = remember(context) {
        onCapture?.let { capture -> FilterBarcodeCapture(page, documentId, documentIdentifier, fileId) { capture(it) } }
    }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("$FILTERS-${editor.id}")) {
        columns.forEach { column ->
            val text = texts.getValue(column.id)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each keystroke updates both the shown text and the filter's entry for the
                // column; Apply then completes the filter.
                JoyFilterTextField(
                    value = text.value,
                    placeholder = column.title,
                    onChange = { text.value = it; filter.value[column.id] = it },
                    isNumber = column.type == "number",
                    modifier = Modifier.weight(1f).testTag("$FILTERS-${column.id}"),
                )
                // Scanning is offered only on barcode columns and only when the host can capture.
                if (column.type == "barcode" && capture != null) {
                    IconButton(
                        onClick = {
                            scope.launch {
                                // A captured value is written into the filter as text and the
                                // filter is completed at once, which closes the panel without
                                // pressing Apply.
                                captureAndUpdate(
                                    onCapture = { capture(schema) },
                                    onUpdate = { filter.value[column.id] = it.toString(); completeFilter(filter, onClose) },
                                    value = text,
                                )
                            }
                        },
                        modifier = Modifier.testTag("$CAPTURE-$FILTERS-${column.id}"),
                    ) { Icon(Icons.Filled.QrCodeScanner, contentDescription = "Scan") }
                }
            }
        }
        Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // Clear empties every shown field, starts disabling the filter in the scope and closes
            // the panel without waiting for it.
            TextButton(
                onClick = {
                    texts.values.forEach { it.value = null }
                    scope.launch { disableCollectionFilter(editor) }
                    onClose()
                },
                modifier = Modifier.testTag("$FILTER_CLEAR-${editor.id}"),
            ) { Text("Clear") }
            // Apply hands the filter and the close callback to completeFilter.
            TextButton(onClick = { completeFilter(filter, onClose) }) { Text("Apply") }
        }
    }
}

/**
 * [entry]'s row open for editing: each cell through its kind's field control, whose events reach the host
 * as cell events of the row, naming its parent rows and, when the row is selected, the other selected rows.
 */
@Composable
private fun RowForm(context: CollectionContext, entry: RowEntry, decoratorConfig: DecoratorConfig) = with(context) {
    // Watched so that changing the selection recomputes the row ids that cell events report.
    val selected = editor.selected.watchAsScopedState()
    // Empty until first produced, and produced again whenever the editor or the selection changes.
    val rowIds = produceState(emptyList<String>(), editor, selected.value) { produceRowIds(selected, editor) }
    // Computed once per entry; a root row gives an empty path, and a row nested in r1 inside r0
    // gives r0/r1.
    val parentPath = remember(entry) { entry.manager.buildParentPath(editor) }
    // Turns any field event from this row into a cell event naming the row, its parent path, the
    // collection and the row ids.
    fun <T> cellEvent(event: ComponentEvent<T>) =
        event.toCellEvent(Origin.User, entry, editor, parentPath, documentId, documentIdentifier, fileId, fieldPositionId, rowIds)
    // The position map is empty, so emit always uses the collection's position id. Read-only maps
    // to Mode.readonly, so emit drops change events before the wrapped callbacks turn them into
    // cell events.
    val fields = remember(context, entry, rowIds) {
        FieldContext(
            page, documentId, documentIdentifier, fileId, emptyMap(), fieldPositionId, if (readonly) Mode.readonly else Mode.fill,
            onFieldChange?.let { change -> { event: ComponentEvent<*> -> change(cellEvent(event)) } },
            onFocus?.let { focus -> { event: ComponentEvent<*> -> focus(cellEvent(event)) } },
            onBlur?.let { blur -> { event: ComponentEvent<*> -> blur(cellEvent(event)) } },
        )
    }
    // Keyed on fields, which changes with the context, the entry and the row ids, so the upload
    // handler is rebuilt along with them.
    val upload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)? = remember(fields) {
        @Suppress("UNCHECKED_CAST")
        val handler = onUpload?.let { upload ->
            UploadCellEvent({ upload(it as ComponentEvent<ImageEditor>) }, Origin.User, entry, editor, parentPath, documentId, documentIdentifier, fileId, fieldPositionId, rowIds)
        }
        // The receiver of the returned lambda is the image field's event, which is handed straight
        // to the handler.
        if (handler == null) null else ({ handler(this) })
    }
    val delete: (ComponentEvent<ImageEditor>.() -> Unit)? = remember(fields) {
        val delete = onDelete
        // Delete is converted with cellEvent right here, while upload and capture go through their
        // own cell-event handlers.
        if (delete == null) null else ({ delete(cellEvent(this)) })
    }
    val capture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)? = remember(fields) {
        val handler = onCapture?.let { capture ->
            CaptureCellEvent({ capture(it) }, Origin.User, entry, editor, parentPath, documentId, documentIdentifier, fileId, fieldPositionId, rowIds)
        }
        // Null when the host gave no capture, so the row's barcode fields get no capture of their
        // own.
        if (handler == null) null else ({ handler(this) })
    }
    // The dialog is at most 560 dp wide and scrolls vertically, so rows with many cells stay
    // reachable.
    Surface(shape = MaterialTheme.shapes.medium, modifier = Modifier.widthIn(max = 560.dp).padding(24.dp)) {
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()).testTag("$ROW-${entry.id}")) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(entry.table.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // Clearing edited closes the FormDialog and makes CollectionContent scroll back to
                // this row.
                IconButton(onClick = { editor.edit(null) }, modifier = Modifier.testTag("$CLOSE-${entry.id}")) {
                    Icon(Icons.Filled.Close, contentDescription = "Close")
                }
            }
            // Each cell is keyed by its id, so its remembered state stays with it if the cells
            // change order; cells have no position of their own.
            entry.manager.cells.forEach { cell ->
                key(cell.id) { FormField(cell, null, fields, decoratorConfig, upload, delete, capture) }
            }
        }
    }
}
