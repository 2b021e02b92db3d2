/*
 * Draws a loaded document. It reads the current page from the editor and loads that page's field
 * editors into a state list. It then renders each field through FormField, which picks a control
 * by the editor's type. FieldContext bundles the page, the document's ids, the position map, the
 * mode and the host's callbacks, so every control builds the same ComponentEvent. Signals go
 * through Components.emit, while upload, delete and capture requests build their events directly.
 * Tables and collections get the raw callbacks and report their own cells. Kinds with no label of
 * their own are wrapped in LabelledField.
 */
package telriren

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import kotlinx.datetime.TimeZone
import telriren.barcode.JoyBarcodeInput
import telriren.block.JoyBlockComponent
import telriren.date.JoyDatetimeComponent
import telriren.dropdown.JoyDropComponent
import telriren.collection.JoyCollection
import telriren.editors.barcode.BarcodeEditor
import telriren.editors.collection.CollectionEditor
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.date.DateEditor
import telriren.editors.document.DocumentEditor
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.image.ImageEditor
import telriren.editors.multi_select.MultiSelectEditor
import telriren.editors.number.NumberEditor
import telriren.editors.signature.SignatureEditor
import telriren.editors.table.Origin
import telriren.editors.table.TableEditor
import telriren.events.Target
import telriren.image.JoyImageInput
import telriren.multi_select.JoyMultiSelectComponent
import telriren.number.JoyNumberComponent
import telriren.page.JoyPageSelector
import telriren.signature.JoySignatureCell
import telriren.table.JoyTable
import telriren.text.JoyTextInput
import telriren.tooling.JoyComponent
import telriren.tooling.JoyFieldLabel
import telriren.tooling.JoyTip
import telriren.tools.visibility.Visibility

/**
 * Shows a form: the page selector and the current page's fields, each through its control. Every
 * change, focus and blur is handed to the host as a [ComponentEvent]; [onUpload] gives the images to
 * add to an image field and [onCapture] the scanned text of a barcode field. A document that failed to
 * load shows its error instead.
 */
@Composable
fun Form(
    editor: DocumentEditor,
    modifier: Modifier = Modifier,
    mode: Mode = Mode.fill,
    isPageDuplicateEnabled: Boolean = false,
    isPageDeleteEnabled: Boolean = false,
    decoratorConfig: DecoratorConfig = DecoratorConfig(),
    onFieldChange: ((ComponentEvent<*>) -> Unit)? = null,
    onFocus: ((ComponentEvent<*>) -> Unit)? = null,
    onBlur: ((ComponentEvent<*>) -> Unit)? = null,
    onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)? = null,
    onDelete: (ComponentEvent<ImageEditor>.() -> Unit)? = null,
    onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)? = null,
) {
    // A load error replaces the whole form, page selector included, and nothing below runs.
    val error = editor.error
    if (error != null) {
        ComposableSingletonsForm.errorFormState(error)
        return
    }
    val pages = editor.pages.watchAsState()
    // With no current page nothing at all is drawn, not even the page selector.
    val page = pages.page ?: return
    // Keyed on editor and page, so switching pages starts again from an empty list until
    // refreshPageFields fills it, instead of showing the old page's fields.
    val fields = remember(editor, page) { mutableStateOf(emptyList<ComponentEditor>()) }
    // A page change restarts this effect, and Compose cancels a refresh still running for the old
    // page.
    LaunchedEffect(editor, page) { refreshPageFields(editor, page, fields) }
    // Maps field id to its position on this page; if two positions name the same field,
    // associateBy keeps the later one (p1→f1 then p2→f1 gives f1→p2).
    val positions = remember(page) { page.fieldPositions.associateBy { it.field } }

    Column(modifier = modifier.fillMaxSize().padding(16.dp)) {
        // Duplicating, switching and deleting all go to the document editor by page id; this
        // composable keeps no page state of its own.
        JoyPageSelector(
            state = pages,
            isPageDuplicateEnabled = isPageDuplicateEnabled,
            onDuplicate = { copied, withValues -> editor.copyPage(copied.id, withValues) },
            onChange = { editor.select(it.id) },
            allowDeletingPages = isPageDeleteEnabled,
            onDelete = { editor.deletePage(it.id) },
        )
        // Read once, so the item count, the keys and the content types below all come from the
        // same list.
        val items = fields.value
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Items are keyed by field id and typed by component type, so a field's remembered
            // state follows it when the list changes.
            items(
                count = items.size,
                key = ItemKeyProvider({ (it as ComponentEditor).id }, items),
                contentType = ItemContentTypeProvider({ (it as ComponentEditor).component.type }, items),
            ) { index ->
                val field = items[index]
                // A field with no position on this page gets null, and its events then carry no
                // position id.
                val position = positions[field.id]
                FormField(
                    field, position, FieldContext(
                        page, editor.id, editor.identifier, editor.fileId, positions, position?.id, mode,
                        onFieldChange, onFocus, onBlur,
                    ), decoratorConfig, onUpload, onDelete, onCapture,
                )
            }
            // A trailing spacer item follows the last field.
            item(content = ComposableSingletonsComponents.spacerItem)
        }
    }
}

/** Where a field stands and whom its events go to. */
internal data class FieldContext(
    val page: Page,
    val documentId: String,
    val documentIdentifier: String,
    val fileId: String,
    val positions: Map<String, FieldPosition>,
    val positionId: String?,
    val mode: Mode,
    val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    val onFocus: ((ComponentEvent<*>) -> Unit)?,
    val onBlur: ((ComponentEvent<*>) -> Unit)?,
) {
    /**
     * Simple controls report through Components.emit, which drops changes in read-only mode and
     * falls back to the position map when positionId is null.
     */
    fun emit(editor: ComponentEditor, signal: Signal<*>) = Components.emit(
        editor, page, documentId, documentIdentifier, fileId, positions, positionId, mode,
        onFieldChange, onFocus, onBlur, signal,
    )

    /**
     * Builds an event directly and skips emit's mode check; upload, delete and capture requests
     * use this, with the value the caller chooses.
     */
    fun <T> event(editor: T, target: Target, value: Any?) =
        ComponentEvent(editor, page, documentId, documentIdentifier, fileId, positionId, target.value, value)

    /** A decorator tap reaches the host's onFocus, with the decorator's action as the target. */
    fun decoratorClick(editor: ComponentEditor): (Decorator) -> Unit = { decorator ->
        onFocus?.invoke(ComponentEvent(editor, page, documentId, documentIdentifier, fileId, positionId, decorator.action, null))
    }
}

/**
 * Dispatch order matters: BarcodeEditor must be tested before AbstractCompStringEditor in the
 * nested when, because the capture wrapper passes a barcode editor as an AbstractCompStringEditor.
 */
@Composable
internal fun FormField(
    field: ComponentEditor,
    position: FieldPosition?,
    context: FieldContext,
    decoratorConfig: DecoratorConfig,
    onUpload: (suspend ComponentEvent<ImageEditor>.() -> List<String>)?,
    onDelete: (ComponentEvent<ImageEditor>.() -> Unit)?,
    onCapture: (suspend ComponentEvent<AbstractCompStringEditor>.() -> String?)?,
) = with(context) {
    // A field is read-only when the form is or when the field itself is disabled. The number,
    // dropdown and multi-select controls receive the mode instead of this flag.
    val readonly = mode == Mode.readonly || field.disabled
    val modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)
    // Every edit made through these controls is marked as coming from the user.
    val origin = Origin.User
    // The guarded block branch must come before else, or block-typed string editors would get a
    // label and a text input.
    when (field) {
        is NumberEditor -> JoyNumberComponent(
            field, modifier, borders = true, maxLines = 1, minLines = 1, decoratorConfig = decoratorConfig,
            origin = origin, mode = mode, onSignal = remember(field, context) { { emit(field, it) } },
            onDecoratorClick = decoratorClick(field),
        )
        is DropdownEditor -> JoyDropComponent(
            field, mode, origin, modifier, borders = true,
            onSignal = remember(field, context) {
                // FieldContext is a data class rebuilt on each composition, so a context with
                // equal values still matches the remember key. The handler is rebuilt only when a
                // field or a value, such as a callback, changes.
                DropdownSignalHandler(page, documentId, documentIdentifier, fileId, positions, positionId, mode, onFieldChange, onFocus, onBlur, field)
            },
            onDecoratorClick = decoratorClick(field), decoratorConfig = decoratorConfig,
        )
        is MultiSelectEditor -> JoyMultiSelectComponent(
            field, mode, origin, modifier,
            onSignal = remember(field, context) {
                // Built like the dropdown handler, from the context's parts, so it reports with
                // the same page, ids and position.
                MultiSelectSignalHandler(page, documentId, documentIdentifier, fileId, positions, positionId, mode, onFieldChange, onFocus, onBlur, field)
            },
            onDecoratorClick = decoratorClick(field), decoratorConfig = decoratorConfig,
        )
        is ImageEditor -> JoyImageInput(
            field, readonly, origin, field.multiple,
            onUpload = onUpload?.let { upload -> { upload(event(field, Target.FieldUpdate, null)) } },
            onDelete = onDelete?.let { delete -> { removed -> delete(event(field, Target.FieldUpdate, removed)) } },
            isCell = false, modifier = modifier,
            onSignal = remember(field, context) {
                // The image control also gets two wrappers built with event. Upload sends a
                // FieldUpdate event with a null value and returns the host's data URLs. Delete
                // sends the removed image as the value.
                ImageSignalHandler(page, documentId, documentIdentifier, fileId, positions, positionId, mode, onFieldChange, onFocus, onBlur, field)
            },
        )
        is TableEditor -> JoyTable(
            field, page, documentId, documentIdentifier, fileId, position, mode, modifier,
            decoratorConfig = decoratorConfig, onFieldChange = onFieldChange, onFocus = onFocus, onBlur = onBlur,
            onUpload = onUpload, onDelete = onDelete, onCapture = onCapture,
        )
        is CollectionEditor -> JoyCollection(
            field, page, documentId, documentIdentifier, fileId, position, mode, modifier,
            decoratorConfig = decoratorConfig, onFieldChange = onFieldChange, onFocus = onFocus, onBlur = onBlur,
            onUpload = onUpload, onDelete = onDelete, onCapture = onCapture,
        )
        is AbstractCompStringEditor if field.component.type == "block" ->
            JoyBlockComponent(field, position, modifier, decoratorClick(field))
        else -> LabelledField(field, modifier, decoratorConfig, context) {
            // Only these kinds get a control under the label; an editor of any other kind falls to
            // the empty branch and shows just its label.
            when (field) {
                is BarcodeEditor -> JoyBarcodeInput(
                    field, Modifier.fillMaxWidth(), maxLines = 1, minLines = 1, state = field.state.watchAsState(),
                    readonly = readonly, borders = true, origin = origin,
                    onCapture = onCapture?.let { capture -> { capture(event<AbstractCompStringEditor>(field, Target.FieldFocus, null)) } },
                    onSignal = remember(field, context) {
                        // The capture wrapper sends a FieldFocus event with a null value and
                        // returns whatever text the host gives, null included.
                        BarcodeSignalHandler(page, documentId, documentIdentifier, fileId, positions, positionId, mode, onFieldChange, onFocus, onBlur, field)
                    },
                )
                is AbstractCompStringEditor -> {
                    val lines = if (field.component.type == "textarea") 3 else 1
                    JoyTextInput(
                        field, Modifier.fillMaxWidth(), borders = true, maxLines = lines * 2 - 1, origin = origin,
                        state = field.state.watchAsState(), minLines = lines, readonly = readonly,
                        onSignal = remember(field, context) { { emit(field, it) } },
                    )
                }
                is DateEditor -> JoyDatetimeComponent(
                    state = field.state.watchAsState(), editor = field, format = field.format,
                    timeZone = TimeZone.currentSystemDefault(), origin = origin, readonly = readonly, onDismiss = {},
                    onSignal = remember(field, context) {
                        // The text field in the trailing lambda is read-only and its onValueChange
                        // does nothing, so typing into it never changes the date.
                        DateSignalHandler(page, documentId, documentIdentifier, fileId, positions, positionId, mode, onFieldChange, onFocus, onBlur, field)
                    },
                ) { text, interactionSource, _, _, _ ->
                    OutlinedTextField(
                        value = text, onValueChange = {}, readOnly = true,
                        interactionSource = interactionSource, modifier = Modifier.fillMaxWidth(),
                    )
                }
                is SignatureEditor -> JoySignatureCell(
                    field, Modifier.fillMaxWidth().height(56.dp), readonly = readonly,
                    onSignal = remember(field, context) { { emit(field, it) } },
                )
                else -> {}
            }
        }
    }
}

/** A field kind whose control has no label of its own, shown with its title, tip and decorators. */
@Composable
private fun LabelledField(
    field: ComponentEditor,
    modifier: Modifier,
    decoratorConfig: DecoratorConfig,
    context: FieldContext,
    content: @Composable () -> Unit,
) {
    // Watched so that visibility and validity changes recompose the label.
    val state = field.state.watchAsState()
    // Only Visibility.Hidden hides the field; every other visibility shows it.
    JoyComponent(visible = state.visibility != Visibility.Hidden, modifier = modifier) {
        // Validity is shown only for required fields; an optional field passes null. The tip flag
        // is false when the field has no tip.
        JoyFieldLabel(
            id = field.id,
            title = field.title,
            validity = if (field.required) state.validity else null,
            tip = field.tip?.visible ?: false,
            decorators = field.decorators.watchAsState(),
            onDecoratorClick = context.decoratorClick(field),
            visibleLimit = decoratorConfig.visibleLimitInFields,
        ) {
            // The tip's content is supplied whenever a tip exists; whether it shows is decided by
            // the tip flag above.
            field.tip?.let { JoyTip(tip = it, id = field.id) }
        }
        // The kind's own control sits under the label, inside the same visibility wrapper.
        content()
    }
}
