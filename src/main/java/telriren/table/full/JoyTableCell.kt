/*
 * Renders one table cell by picking the control that matches its editor's class. The given
 * modifier is first extended with the column's background colour and the test tag. Every control
 * reports through one signal handler, which passes Change, Focus and Blur on to the three optional
 * callbacks. Date cells build their own clickable text around the date picker, and image cells
 * receive the upload, delete and size-limit settings.
 */
package telriren.table.full

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import kotlinx.datetime.TimeZone
import telriren.FieldPosition
import telriren.Signal
import telriren.barcode.JoyBarcodeCell
import telriren.date.JoyDatetimeComponent
import telriren.dropdown.JoyDropdownCell
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.barcode.BarcodeEditor
import telriren.editors.date.DateEditor
import telriren.editors.date.DateEditorState
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.image.ImageEditor
import telriren.editors.number.NumberEditor
import telriren.editors.signature.SignatureEditor
import telriren.editors.table.Origin
import telriren.image.JoyImageInput
import telriren.number.JoyNumberCell
import telriren.signature.JoySignatureCell
import telriren.text.JoyTextCell
import telriren.utils.Attachment
import telriren.utils.rememberFieldStyle

/**
 * One table cell: the cell control of [cell]'s kind, styled by its column's [position]. The control's
 * Change, Focus and Blur signals call [onFieldChange], [onFocus] and [onBlur]; a cell of another kind
 * shows nothing.
 */
@Composable
fun JoyTableCell(
    cell: ComponentEditor,
    testTag: String,
    readonly: Boolean,
    position: FieldPosition?,
    modifier: Modifier,
    timeZone: TimeZone,
    maxAllowedSizeMB: Int?,
    onUpload: (suspend () -> List<String>)?,
    onDelete: ((List<Attachment>) -> Unit)?,
    onCapture: (suspend () -> String)?,
    onFieldChange: (() -> Unit)?,
    onBlur: (() -> Unit)?,
    onFocus: (() -> Unit)?,
) {
    // A null position still yields a style, but its background colour may be null, which leaves
    // the cell transparent.
    val style = rememberFieldStyle(position)
    val cellModifier = modifier
        .background(style.backgroundColor ?: Color.Transparent)
        .testTag(testTag)
    // Remembered against the three callbacks, so controls keep the same handler object across
    // recompositions until one of the callbacks changes. A missing callback, or any other kind of
    // signal, is ignored.
    val onSignal: (Signal<*>) -> Unit = remember(onFieldChange, onFocus, onBlur) {
        { signal ->
            when (signal) {
                is Signal.Change -> onFieldChange?.invoke()
                is Signal.Focus -> onFocus?.invoke()
                is Signal.Blur -> onBlur?.invoke()
            }
        }
    }
    // Branches are tried in order and the first match wins. An editor that is both a BarcodeEditor
    // and an AbstractCompStringEditor therefore gets the barcode cell, and any unmatched editor
    // gets an empty styled box.
    when (cell) {
        is BarcodeEditor -> JoyBarcodeCell(cell, cellModifier, readonly, onCapture, onSignal)
        is AbstractCompStringEditor -> JoyTextCell(cell, cellModifier, readonly, onSignal)
        is NumberEditor -> JoyNumberCell(cell, readonly, cellModifier, onSignal)
        is DropdownEditor -> JoyDropdownCell(cell, readonly, cellModifier, onSignal)
        is DateEditor -> Box(modifier = cellModifier) {
            // The editor's state is watched as DateEditorState so the shown text follows it, and
            // dismissing the picker does nothing here. The trailing lambda draws the field as a
            // full-size box that opens the picker on click, with no indication, and only when the
            // cell is not readonly.
            JoyDatetimeComponent(
                state = cell.state.watchAsState<DateEditorState>(),
                editor = cell,
                format = cell.format,
                timeZone = timeZone,
                origin = Origin.User,
                readonly = readonly,
                onDismiss = {},
                onSignal = onSignal,
            ) { text, interactionSource, _, _, onOpenPicker ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .clickable(interactionSource, null, enabled = !readonly, onClick = onOpenPicker)
                        .padding(horizontal = 8.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The text passes through the column's text transform and style, and is cut to
                    // a single line.
                    Text(text = style.applyTextTransform(text), style = style.textStyle, maxLines = 1)
                }
            }
        }
        is ImageEditor -> JoyImageInput(
            editor = cell,
            readonly = readonly,
            origin = Origin.User,
            multiple = cell.multiple,
            onUpload = onUpload,
            onDelete = onDelete,
            isCell = true,
            modifier = cellModifier,
            maxAllowedSizeMB = maxAllowedSizeMB,
            onSignal = onSignal,
        )
        is SignatureEditor -> JoySignatureCell(cell, cellModifier, maxAllowedSizeMB, readonly, onSignal)
        else -> Box(modifier = cellModifier)
    }
}
