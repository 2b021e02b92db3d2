/*
 * Renders a table field and routes what the user does into the TableEditor or the host's
 * callbacks. JoyTable builds one TableContext and hands it to OpenableField, which draws
 * TableContent inline with a capped height and again in a full-size dialog when expanded.
 * TableContent watches the editor's filters, rows and edited row, then draws the title, filter
 * panel, header and a lazy list of rows. The header and rows share one Animatable offset so they
 * shift sideways together. Setting editor.edited shows RowForm in a dialog; clearing it through
 * edit(null) closes the form and scrolls the list back to that row.
 */
package telriren.table

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import kotlinx.coroutines.launch
import telriren.ComponentEvent
import telriren.DecoratorConfig
import telriren.FieldPosition
import telriren.InlineOpenable
import telriren.Mode
import telriren.Page
import telriren.Signal
import telriren.barcode.JoyBarcodeInput
import telriren.collection.filter.OpenFiltersButton
import telriren.collection.full.ControlWidth
import telriren.components.filter.JoyFilterTextField
import telriren.components.filter.captureAndUpdate
import telriren.date.JoyDatetimeComponent
import telriren.disableTableFilter
import telriren.dropdown.JoyDropComponent
import telriren.editors.barcode.BarcodeEditor
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.date.DateEditor
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.file.AbstractFileEditor
import telriren.editors.image.ImageEditor
import telriren.editors.number.NumberEditor
import telriren.editors.signature.SignatureEditor
import telriren.editors.table.Origin
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.editors.utils.Submission
import telriren.editors.utils.timezoneFromId
import telriren.form.FormInlineTableSubmit
import telriren.image.JoyImageInput
import telriren.number.JoyNumberComponent
import telriren.signature.JoySignatureCell
import telriren.table.full.tabular.CaptureCellAction
import telriren.table.full.tabular.DeleteAttachmentsHandler
import telriren.table.full.tabular.FieldBlurAction
import telriren.table.full.tabular.FieldChangeAction
import telriren.table.full.tabular.FocusCellAction
import telriren.table.full.tabular.ItemsIndexedKey
import telriren.table.full.tabular.ItemsIndexedNullType
import telriren.table.full.tabular.JoyTableBodyItemContent
import telriren.table.full.tabular.UploadCellAction
import telriren.table.full.tabular.cellModifier
import telriren.table.full.tabular.decoratorColumnWidth
import telriren.table.tools.ListStateKeys
import telriren.table.tools.borders
import telriren.table.tools.rememberScrollPositionListState
import telriren.table.unknown.UnknownColumn
import telriren.text.JoyTextInput
import telriren.tooling.JoyComponent
import telriren.tooling.JoyFieldLabel
import telriren.tooling.watchAsScopedState
import telriren.tools.visibility.Visibility
import telriren.utils.ADD
import telriren.utils.AddRowButton
import telriren.utils.CAPTURE
import telriren.utils.CLOSE
import telriren.utils.COLUMN
import telriren.utils.EXPAND
import telriren.utils.FILTERS
import telriren.utils.FILTER_CLEAR
import telriren.utils.FormDialog
import telriren.utils.OPEN_FILTER
import telriren.utils.OUTPUT
import telriren.utils.ROW
import telriren.utils.SUBMIT
import telriren.utils.TABLE_TITLE
import kotlin.math.roundToInt

/** The column kinds a filter can be typed for; a barcode filter can also be captured. */
private val FilterKinds = setOf("text", "number", "barcode")

/**
 * Shows a table field: its title, a header of column titles and its rows, which share one sideways
 * offset. "+ Row" adds an empty row, the filter button opens a filter per column, a row's edit button
 * opens the row in a form, and the open button shows the whole table, where submit reports the
 * table's [Submission]. Cell changes, focus and blur reach the host as cell events. In [Mode.readonly]
 * the rows are shown with no add, edit or filter.
 */
@Composable
fun JoyTable(
    editor: TableEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    position: FieldPosition?,
    mode: Mode,
    modifier: Modifier = Modifier,
    showRowNumbers: Boolean = true,
    decoratorConfig: DecoratorConfig = DecoratorConfig(),
    maxAllowedSizeMB: Int? = null,
    onFieldChange: ((ComponentEvent<*>) -> Unit)? = null,
    onFocus: ((ComponentEvent<*>) -> Unit)? = null,
    onBlur: ((ComponentEvent<*>) -> Unit)? = null,
    onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)? = null,
    onDelete: (ComponentEvent<ImageEditor>.() -> Unit)? = null,
    onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)? = null,
) {
    // The selection is watched here and carried in the context, so every cell action reports the
    // current selected row ids with its event.
    val selectedRowIds = editor.selected.watchAsScopedState()
    // The keys list every input the context holds except the selection state, which it reads live.
    val context = remember(editor, page, documentId, documentIdentifier, fileId, position, mode, onFieldChange, onFocus, onBlur, onUpload, onDelete, onCapture) {
        // A missing position falls back to one carrying the editor's id, so cell events always
        // have a position. The table counts as read-only when the mode is readonly or the editor
        // itself is disabled.
        TableContext(
            editor, page, documentId, documentIdentifier, fileId, position ?: FieldPosition("", editor.id),
            mode == Mode.readonly || editor.disabled, selectedRowIds, onFieldChange, onFocus, onBlur, onUpload, onDelete, onCapture,
        )
    }
    // The inline list's state comes from rememberScrollPositionListState keyed by this editor's
    // id; the opened copy gets a fresh state inside OpenableField. submitOf wraps
    // FormInlineTableSubmit so its result comes back through setSubmission.
    OpenableField(
        editor.id, context.readonly, modifier, rememberScrollPositionListState(ListStateKeys.TABLE, editor.id),
        open = { InlineOpenable.Table(editor) },
        submitOf = { open, setSubmission -> FormInlineTableSubmit(open.editor, setSubmission)::invoke },
    ) { listState, listModifier, actions ->
        TableContent(context, listState, listModifier, showRowNumbers, decoratorConfig, maxAllowedSizeMB, actions)
    }

    // The row form dialog follows editor.edited: a non-null row shows RowForm, and dismissing the
    // dialog clears the edited row.
    FormDialog(form = editor.edited.watchAsState(), onClose = { editor.edit(null) }) { row ->
        RowForm(context, row, decoratorConfig)
    }
}

/**
 * A table or collection field: its [content] with an action that opens the whole field inline, and the
 * last submission's row count. Opened inline, Submit runs the submit [submitOf] gives, then closes.
 */
@Composable
internal fun <T : InlineOpenable> OpenableField(
    id: String,
    readonly: Boolean,
    modifier: Modifier,
    listState: LazyListState,
    open: () -> T,
    submitOf: (T, (Submission) -> Unit) -> suspend () -> Unit,
    content: @Composable ColumnScope.(LazyListState, Modifier, @Composable () -> Unit) -> Unit,
) {
    // Submit is a suspend call, so it runs in this composition-bound scope, which is cancelled
    // when the field leaves composition.
    val scope = rememberCoroutineScope()
    // A non-null value is the opened field and shows the dialog. It is keyed by id, so a different
    // field starts closed.
    var inline by remember(id) { mutableStateOf<T?>(null) }
    // The last reported submission, shown under the content; keyed by id like inline, so it resets
    // for a different field.
    var submission by remember(id) { mutableStateOf<Submission?>(null) }
    // The opened object's close runs before it is dropped, so the close button, dismissing the
    // dialog and a finished submit all release it the same way.
    val close = { inline?.close(); inline = null }

    Column(modifier = modifier) {
        // The same content lambda serves both places. Inline, the list is capped at 360 dp tall
        // and the trailing action is the expand button. In the dialog it gets a weighted modifier
        // and a close button instead.
        content(listState, Modifier.heightIn(max = 360.dp)) {
            IconButton(onClick = { inline = open() }, modifier = Modifier.testTag("$EXPAND-$id")) {
                Icon(Icons.Filled.OpenInFull, contentDescription = "Open")
            }
        }
        submission?.let {
            // For example, a submission with three row ids reads "3 rows submitted".
            Text("${it.rowIds.size} rows submitted", modifier = Modifier.testTag("$OUTPUT-$id"))
        }
    }

    // The dialog shows only while inline is non-null. Its submit is remembered per opened object,
    // so reopening builds a new one.
    FormDialog(form = inline, onClose = close) { opened ->
        val submit = remember(opened) { submitOf(opened) { submission = it } }
        Surface(modifier = Modifier.fillMaxSize().padding(24.dp), shape = MaterialTheme.shapes.medium) {
            Column(modifier = Modifier.padding(16.dp)) {
                content(rememberLazyListState(), Modifier.weight(1f)) {
                    IconButton(onClick = close, modifier = Modifier.testTag("$CLOSE-$id")) {
                        Icon(Icons.Filled.Close, contentDescription = "Close")
                    }
                }
                // Read-only fields get no Submit. Otherwise close runs only after submit returns.
                if (!readonly) {
                    Button(
                        onClick = { scope.launch { submit(); close() } },
                        modifier = Modifier.align(Alignment.End).testTag("$SUBMIT-$id"),
                    ) { Text("Submit") }
                }
            }
        }
    }
}

/** Where a table stands, whether it may be changed, and whom its cell events go to. */
private data class TableContext(
    val editor: TableEditor,
    val page: Page,
    val documentId: String,
    val documentIdentifier: String,
    val fileId: String,
    val position: FieldPosition,
    val readonly: Boolean,
    val selectedRowIds: State<List<String>>,
    val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    val onFocus: ((ComponentEvent<*>) -> Unit)?,
    val onBlur: ((ComponentEvent<*>) -> Unit)?,
    val onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)?,
    val onDelete: (ComponentEvent<ImageEditor>.() -> Unit)?,
    val onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)?,
) {
    /**
     * The cast throws a ClassCastException when the editor's component is not a TableSchema. The
     * schema supplies the form and inline edit flags and the barcode filter capture.
     */
    val schema = editor.component as TableSchema
    /**
     * Unknown column kinds are dropped here, so the header, rows and filters only see columns of
     * known kinds.
     */
    val columns = editor.columns.filter { it !is UnknownColumn }

    /**
     * These wrap the nullable host callbacks so cell actions can always call them; with no host
     * callback, the event is dropped.
     */
    val cellChange: (ComponentEvent.CellEvent<*>) -> Unit = { onFieldChange?.invoke(it) }
    val cellFocus: (ComponentEvent.CellEvent<*>) -> Unit = { onFocus?.invoke(it) }
    val cellBlur: (ComponentEvent.CellEvent<*>) -> Unit = { onBlur?.invoke(it) }

    // File cells are image cells, so their events are what the host's image callbacks take.
    @Suppress("UNCHECKED_CAST")
    val cellUpload: suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String> =
        { onUpload?.invoke(it as ComponentEvent<ImageEditor>) ?: emptyList() }

    /**
     * The same cast as cellUpload: a cell's delete goes to the host's image delete callback, and
     * nothing happens without one.
     */
    @Suppress("UNCHECKED_CAST")
    val cellDelete: (ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit =
        { onDelete?.invoke(it as ComponentEvent<ImageEditor>) }

    // A capture the host cancels keeps the cell's text.
    val cellCapture: suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String =
        { onCapture?.invoke(it) ?: it.source?.state?.value?.data.orEmpty() }

    /** The control's signals of [cell] in [row] as cell events: Change, Focus and Blur. */
    fun onSignal(cell: ComponentEditor, row: RowManager): (Signal<*>) -> Unit {
        // All three actions get the same location data, so a change, focus or blur event carries
        // the cell, its row, the table, position, page, document, file and current selection.
        val change = FieldChangeAction(cellChange, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
        val focus = FocusCellAction(cellFocus, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
        val blur = FieldBlurAction(cellBlur, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
        // The returned lambda only maps each signal kind to its prepared action; building the
        // actions happens once per onSignal call, not per signal.
        return { signal ->
            when (signal) {
                is Signal.Change -> change()
                is Signal.Focus -> focus()
                is Signal.Blur -> blur()
            }
        }
    }
}

/** The title with its buttons, the filters when open, the header, the rows and "+ Row". */
@Composable
private fun ColumnScope.TableContent(
    context: TableContext,
    listState: LazyListState,
    listModifier: Modifier,
    showRowNumbers: Boolean,
    decoratorConfig: DecoratorConfig,
    maxAllowedSizeMB: Int?,
    actions: @Composable () -> Unit,
) = with(context) {
    // Whether the filter panel is open is local UI state, reset when the editor changes.
    var filtersOpen by remember(editor) { mutableStateOf(false) }
    // Filters and rows are watched, so applying a filter or adding a row recomposes this content.
    val filters = editor.filters.current.watchAsState()
    val rows = editor.rows.state.watchAsState()
    // One horizontal offset in pixels, shared by the header and every row, starting at 0.
    val offset = remember(editor) { Animatable(0f) }
    // The edit column needs canEditViaForm to be exactly true (null counts as false), and
    // read-only tables never show it.
    val showEditColumn = schema.canEditViaForm == true && !readonly
    // The decorator column appears as soon as any row in rows.all has decorators, even if that row
    // is not in shown.
    val decorate = rows.all.any { it.decorators.value.isNotEmpty() }

    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
        Text(
            editor.title,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f).testTag("$TABLE_TITLE-${editor.id}"),
        )
        // Read-only tables hide the filter button, so the filter panel cannot open there.
        if (!readonly) {
            OpenFiltersButton(
                isActive = filters.isNotEmpty(),
                onClick = { filtersOpen = !filtersOpen },
                modifier = Modifier.padding(8.dp).testTag("$OPEN_FILTER-${editor.id}"),
            )
        }
        // actions is the expand or close button supplied by OpenableField.
        actions()
    }
    // The panel closes itself after Apply, Clear or a captured barcode.
    if (filtersOpen) TableFilters(context, filters) { filtersOpen = false }

    // The width of the fixed controls before the cells: one ControlWidth always, one more for row
    // numbers, one more for the edit column, plus the decorator column when decorating. For
    // example, with row numbers and the edit column shown and no decorators, this is 3 ×
    // ControlWidth.
    val controlsWidth = ControlWidth * (1 + (if (showRowNumbers) 1 else 0) + (if (showEditColumn) 1 else 0)) +
        (if (decorate) decoratorColumnWidth(decoratorConfig.visibleLimitInRows) else 0.dp)
    // The header gets the same offset and controls width as the rows so the titles stay over their
    // cells.
    TableHeader(columns, offset, controlsWidth)

    // MaterialTheme can only be read in composition, so the color is read here. It is also a key
    // below, so a theme change rebuilds the row content.
    val selectedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(8.dp)
    // shown is the row list after filtering; the list, its keys and the scroll-back index all come
    // from it.
    val shown = rows.shown
    // Remembered so the lazy list keeps the same itemContent between recompositions until the
    // shown rows, layout flags, context or color change.
    val rowContent = remember(context, shown, offset, showRowNumbers, showEditColumn, decorate, decoratorConfig, maxAllowedSizeMB, selectedContainerColor) {
        JoyTableBodyItemContent(
            items = shown,
            columns = columns,
            offset = offset,
            decorate = decorate,
            rowDecorators = rows.all.flatMap { it.decorators.value },
            editor = editor,
            showRowNumbers = showRowNumbers,
            showEditColumn = showEditColumn,
            visibleLimitInRows = decoratorConfig.visibleLimitInRows,
            onFocus = cellFocus,
            page = page,
            documentId = documentId,
            documentIdentifier = documentIdentifier,
            fileId = fileId,
            position = position,
            columnIds = columns.map { it.id },
            readonly = readonly,
            canEditInline = schema.canEditInline == true,
            onUpload = cellUpload,
            selectedRowIds = selectedRowIds,
            onDelete = cellDelete,
            onCapture = cellCapture,
            onFieldChange = cellChange,
            onBlur = cellBlur,
            maxAllowedSizeMB = maxAllowedSizeMB,
            selectedContainerColor = selectedContainerColor,
        )
    }
    // When the row form closes, the list scrolls back to the row it showed.
    val edited = editor.edited.watchAsState()
    // Remembers which row the form showed, because edited is already null by the time the form
    // closes.
    var lastEdited by remember(editor) { mutableStateOf<RowManager?>(null) }
    // Runs each time edited changes: opening records the row, and closing scrolls to that row's
    // index in shown and then forgets it.
    LaunchedEffect(edited) {
        if (edited != null) {
            lastEdited = edited
        } else {
            // indexOf gives -1 when the row is no longer shown, and that -1 is passed on as is.
            lastEdited?.let { scrollToClosedRow(shown.indexOf(it), listState) }
            lastEdited = null
        }
    }
    LazyColumn(state = listState, modifier = listModifier.fillMaxWidth()) {
        // Each item is keyed by its row id, so Compose keeps a row's state when rows are added,
        // removed or filtered. Key and content type read from the same shown list by index.
        items(
            count = shown.size,
            key = ItemsIndexedKey({ _, row -> (row as RowManager).row.id }, shown),
            contentType = ItemsIndexedNullType(shown),
            itemContent = rowContent,
        )
    }

    if (!readonly) {
        // Adding goes through the editor, and the watched rows state brings the new row into the
        // list.
        AddRowButton(onClick = { editor.addRow() }, modifier = Modifier.padding(top = 8.dp).testTag("$ADD-${editor.id}"))
    }
}

/** The column titles over the cells, shifted by the rows' shared [offset]. */
@Composable
private fun TableHeader(columns: List<Column>, offset: Animatable<Float, AnimationVector1D>, controlsWidth: androidx.compose.ui.unit.Dp) {
    // A fixed 40 dp tall header row.
    Row(modifier = Modifier.fillMaxWidth().height(40.dp)) {
        // The spacer takes the controls' width, so the first title starts where the first cell
        // does.
        Spacer(Modifier.width(controlsWidth))
        // Clipping keeps titles that are shifted past the edge from drawing over the controls.
        Row(modifier = Modifier.weight(1f).clipToBounds()) {
            // The inner row may be wider than the space it has and is moved by offset rounded to
            // whole pixels; for example, an offset of -120.4f moves the titles 120 px left.
            Row(
                modifier = Modifier
                    .wrapContentWidth(Alignment.Start, unbounded = true)
                    .offset { IntOffset(offset.value.roundToInt(), 0) },
            ) {
                // Titles follow the order of the columns list, so that order must match the cells'
                // order.
                columns.forEach { column ->
                    Text(
                        column.title,
                        style = MaterialTheme.typography.labelLarge,
                        modifier = cellModifier.borders().padding(8.dp).testTag("$COLUMN-${column.id}"),
                    )
                }
            }
        }
    }
}

/**
 * A filter per text, number and barcode column. Apply narrows the rows to those whose cells hold
 * every filter's text; a captured barcode is applied at once; Clear disables the filters.
 */
@Composable
private fun TableFilters(context: TableContext, current: Map<String, String>, onClose: () -> Unit) = with(context) {
    // Runs the barcode capture and the background disable from Clear.
    val scope = rememberCoroutineScope()
    // Only text, number and barcode columns get a filter field.
    val filtered = columns.filter { it.type in FilterKinds }
    // Drafts start from the current filters. Typing changes only these drafts until Apply. They
    // are rebuilt from current each time the panel reopens, because the panel leaves composition
    // when closed.
    val texts: Map<String, MutableState<String?>> = remember(editor) { filtered.associate { it.id to mutableStateOf(current[it.id]) } }
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp).testTag("$FILTERS-${editor.id}")) {
        filtered.forEach { column ->
            val text = texts.getValue(column.id)
            Row(verticalAlignment = Alignment.CenterVertically) {
                JoyFilterTextField(
                    value = text.value,
                    placeholder = column.title,
                    onChange = { text.value = it },
                    isNumber = column.type == "number",
                    modifier = Modifier.weight(1f).testTag("$FILTERS-${column.id}"),
                )
                // Capture appears only for barcode columns, and only when the host gave onCapture.
                if (column.type == "barcode" && onCapture != null) {
                    IconButton(
                        onClick = {
                            scope.launch {
                                // The schema runs the capture through the host's callback.
                                // onUpdate applies the captured value to this column at once and
                                // closes the panel, so other columns' drafts are not applied.
                                captureAndUpdate(
                                    onCapture = { schema.captureBarcodeFilter(page, documentId, documentIdentifier, fileId) { onCapture.invoke(it) } },
                                    onUpdate = { editor.filters.apply(column.id, it.toString()); onClose() },
                                    value = text,
                                )
                            }
                        },
                        modifier = Modifier.testTag("$CAPTURE-$FILTERS-${column.id}"),
                    ) { Icon(Icons.Filled.QrCodeScanner, contentDescription = "Scan") }
                }
            }
        }
        // Clear and Apply sit together at the end of the panel.
        Row(horizontalArrangement = Arrangement.End, modifier = Modifier.fillMaxWidth()) {
            // Clear empties every draft, starts disableTableFilter in the background and closes
            // the panel without waiting for it.
            TextButton(
                onClick = {
                    texts.values.forEach { it.value = null }
                    scope.launch { disableTableFilter(editor) }
                    onClose()
                },
                modifier = Modifier.testTag("$FILTER_CLEAR-${editor.id}"),
            ) { Text("Clear") }
            // Apply first disables all filters, then applies each non-blank draft, so an emptied
            // field removes its filter. For example, drafts {name:"ab", qty:"  "} leave only the
            // name filter.
            TextButton(onClick = {
                editor.filters.disable()
                texts.forEach { (columnId, text) -> text.value?.takeIf { it.isNotBlank() }?.let { editor.filters.apply(columnId, it) } }
                onClose()
            }) { Text("Apply") }
        }
    }
}

/** [row] open for editing: each cell through its kind's field control. */
@Composable
private fun RowForm(context: TableContext, row: RowManager, decoratorConfig: DecoratorConfig) = with(context) {
    // At most 560 dp wide, and the column scrolls so that rows with many cells still fit.
    Surface(shape = MaterialTheme.shapes.medium, modifier = Modifier.widthIn(max = 560.dp).padding(24.dp)) {
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()).testTag("$ROW-${row.row.id}")) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(editor.title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // Closing clears editor.edited, the same as dismissing the dialog.
                IconButton(onClick = { editor.edit(null) }, modifier = Modifier.testTag("$CLOSE-${row.row.id}")) {
                    Icon(Icons.Filled.Close, contentDescription = "Close")
                }
            }
            // key(cell.id) ties each field's state to its cell rather than to its place in the
            // list.
            row.cells.forEach { cell -> key(cell.id) { RowFormField(context, row, cell, decoratorConfig) } }
        }
    }
}

/**
 * Draws one cell of the row form with the control for its editor kind. Number and dropdown cells
 * get their components directly. Other kinds are wrapped in JoyComponent with a label, which hides
 * the whole field when the cell's visibility is Hidden.
 */
@Composable
private fun RowFormField(context: TableContext, row: RowManager, cell: ComponentEditor, decoratorConfig: DecoratorConfig) = with(context) {
    // A cell is read-only when the table is read-only or the cell itself is disabled.
    val readonly = readonly || cell.disabled
    val mode = if (readonly) Mode.readonly else Mode.fill
    // Every control here is given Origin.User as its origin.
    val origin = Origin.User
    val modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
    // Keyed on context, row and cell, so the signal dispatch and its actions are built once per
    // cell.
    val onSignal = remember(context, row, cell) { onSignal(cell, row) }
    when (cell) {
        is NumberEditor -> JoyNumberComponent(
            cell, modifier, borders = true, maxLines = 1, minLines = 1, decoratorConfig = decoratorConfig,
            origin = origin, mode = mode, onSignal = onSignal,
        )
        is DropdownEditor -> JoyDropComponent(cell, mode, origin, modifier, borders = true, onSignal = onSignal, decoratorConfig = decoratorConfig)
        else -> {
            val state = cell.state.watchAsState()
            JoyComponent(visible = state.visibility != Visibility.Hidden, modifier = modifier) {
                // Validity is shown in the label only for required cells.
                JoyFieldLabel(id = cell.id, title = cell.title, validity = if (cell.required) state.validity else null, tip = false)
                when (cell) {
                    is BarcodeEditor -> JoyBarcodeInput(
                        cell, Modifier.fillMaxWidth(), maxLines = 1, minLines = 1, state = cell.state.watchAsState(),
                        readonly = readonly, borders = true, origin = origin,
                        onCapture = onCapture?.let {
                            // Capture is offered only when the host gave onCapture; the action
                            // then reports through cellCapture with this cell's row and location.
                            CaptureCellAction(cellCapture, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
                        },
                        onSignal = onSignal,
                    )
                    is AbstractCompStringEditor -> JoyTextInput(
                        cell, Modifier.fillMaxWidth(), borders = true, maxLines = 1, origin = origin,
                        state = cell.state.watchAsState(), minLines = 1, readonly = readonly, onSignal = onSignal,
                    )
                    is DateEditor -> JoyDatetimeComponent(
                        state = cell.state.watchAsState(), editor = cell, format = cell.format,
                        timeZone = remember(row) { timezoneFromId(row.row.timeZone) }, origin = origin, readonly = readonly,
                        onDismiss = {}, onSignal = onSignal,
                    ) { text, interactionSource, _, _, _ ->
                        OutlinedTextField(
                            value = text, onValueChange = {}, readOnly = true,
                            interactionSource = interactionSource, modifier = Modifier.fillMaxWidth(),
                        )
                    }
                    is ImageEditor -> JoyImageInput(
                        cell, readonly, origin, cell.multiple,
                        onUpload = onUpload?.let {
                            // Upload and delete are each offered only when the host gave the
                            // matching callback, and each reports with this cell's row and
                            // location.
                            UploadCellAction(cellUpload, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
                        },
                        onDelete = onDelete?.let {
                            DeleteAttachmentsHandler(cellDelete, cell, row, editor, position, page, documentId, documentIdentifier, fileId, selectedRowIds)
                        },
                        isCell = false,
                        onSignal = onSignal,
                    )
                    is SignatureEditor -> JoySignatureCell(cell, Modifier.fillMaxWidth(), readonly = readonly, onSignal = onSignal)
                    else -> {}
                }
            }
        }
    }
}
