package telriren.collection.full

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import telriren.ComponentEvent
import telriren.DecoratorConfig
import telriren.Page
import telriren.collection.buildParentPath
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.CollectionEditorState
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.collection.entries.TableEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.file.AbstractFileEditor
import telriren.events.Target
import telriren.tooling.rememberScopedLive
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.EmptyCoroutineContext

@Composable
fun JoyCollectionBody(
    modifier: Modifier,
    editor: CollectionEditor,
    scrollState: LazyListState,
    state: CollectionEditorState,
    showUnsupportedColumns: Boolean,
    readonly: Boolean,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
    maxAllowedSizeMB: Int? = null,
    singleClickRowEdit: Boolean,
    showRowNumbers: Boolean,
    onUpload: (suspend (ComponentEvent.CellEvent<AbstractFileEditor>) -> List<String>)? = null,
    onDelete: ((ComponentEvent.CellEvent<AbstractFileEditor>) -> Unit)? = null,
    onCapture: (suspend (ComponentEvent.CellEvent<AbstractCompStringEditor>) -> String)? = null,
    onFieldChange: ((ComponentEvent<*>) -> Unit)? = null,
    onBlur: ((ComponentEvent.CellEvent<*>) -> Unit)? = null,
    onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)? = null,
    decoratorConfig: DecoratorConfig
) {
    val scope: CoroutineScope = rememberCoroutineScope()
    val selectedLive = editor.selected
    // Seeded with the current value so the first frame already shows the selection.
    val selected by rememberScopedLive(selectedLive, selectedLive.value, EmptyCoroutineContext)
    // One Animatable is created per composition and passed to every item, so all rows read the
    // same horizontal offset.
    val offset = remember {
        Animatable(initialValue = 0f)
    }
    // The drag callback is not a suspend function, so each delta starts its own coroutine in the
    // composition scope to move the Animatable.
    val draggableState = rememberDraggableState {
        scope.launch {
            offset.dragOffsetBy(it)
        }
    }
    // Resolved once here instead of in every item.
    val selectedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(8.dp)
    // The whole list is the drag target, so a horizontal drag anywhere moves the one shared
    // offset. reverseDirection flips the sign of each delta before it reaches the drag state. This
    // local modifier shadows the parameter, so the LazyColumn gets the draggable one.
    val modifier = modifier.draggable(
        state = draggableState,
        orientation = Orientation.Horizontal,
        onDragStopped = { velocity ->
            scope.launch { offset.flingOffset(velocity) }
        },
        reverseDirection = true
    )
    LazyColumn(
        modifier = modifier,
        state = scrollState,
    ) {

        val entries: List<LazyEntry> = state.entries
        // Keys must be unique among entries, or LazyColumn throws. Stable ids keep each row's
        // state across inserts and moves. contentType only reuses table slots for tables and other
        // slots for other entries.
        this.items(
            items = entries,
            key = { it.id },
            contentType = { it is TableEntry }) {

            JoyCollectionItem(
                entry = it,
                entries = entries,
                singleClickRowEdit = singleClickRowEdit,
                offset = offset,
                readonly = readonly,
                selected = selected,
                editor = editor,
                showRowNumbers = showRowNumbers,
                decoratorConfig = decoratorConfig,
                selectedContainerColor = selectedContainerColor,
                onFocus = onFocus,
                page = page,
                documentId = documentId,
                documentIdentifier = documentIdentifier,
                fileId = fileId,
                fieldPositionId = fieldPositionId,
                onUpload = onUpload,
                onDelete = onDelete,
                onCapture = onCapture,
                onFieldChange = onFieldChange,
                onBlur = onBlur,
                maxAllowedSizeMB = maxAllowedSizeMB,
                showUnsupportedColumns = showUnsupportedColumns
            )
        }
    }
}

/**
 * The entry must be a RowEntry, or the cast throws. target defaults to a field update.
 */
private inline fun <E : ComponentEditor> eventOf(
    entry: LazyEntry,
    editor: CollectionEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
    source: E, target: String = Target.FieldUpdate.value
) = ComponentEvent.CellEvent(
    source = source,
    page = page,
    changedIds = listOf((entry as RowEntry).manager.row.id),
    identifier = editor.component.id,
    identifiers = (entry as RowEntry).table.component.identifier,
    path = (entry as RowEntry).manager.buildParentPath(editor),
    documentIdentifier = documentIdentifier,
    documentId = documentId,
    fileId = fileId,
    groupId = editor.identifier,
    fieldPositionId = fieldPositionId,
    target = target
)
