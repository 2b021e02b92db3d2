package telriren.signature

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import cinematic.watchAsState
import telriren.editors.signature.SignatureEditor
import telriren.image.Image
import telriren.utils.CANCEL
import telriren.utils.CAPTURE
import telriren.utils.DELETE
import telriren.utils.FormDialog
import telriren.utils.SUBMIT

/**
 * The signature pad: the user draws strokes with the pointer, can clear them, and Save hands the
 * drawing to [onChange] as a PNG data URL of the pad's size. Until something is drawn the pad shows
 * the current [signature], or a hint. With [overlay] the pad opens in a dialog.
 */
@Composable
fun Capture(
    editor: SignatureEditor,
    maxAllowedSizeMB: Int?,
    title: String,
    overlay: Boolean,
    signature: String?,
    onChange: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val content = @Composable {
        val measurer = rememberTextMeasurer()
        val style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurfaceVariant)
        val color = MaterialTheme.colorScheme.onSurface
        val density = LocalDensity.current
        var paths by remember { mutableStateOf(listOf<Path>()) }
        var points by remember { mutableStateOf(listOf<Offset>()) }
        var padSize by remember { mutableStateOf(IntSize.Zero) }
        val empty = paths.isEmpty() && points.isEmpty()
        val shape = RoundedCornerShape(12.dp)

        Surface(
            modifier = Modifier.padding(16.dp).widthIn(max = 640.dp).fillMaxWidth(),
            shape = RoundedCornerShape(28.dp),
            color = MaterialTheme.colorScheme.surfaceContainer,
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                CaptureHeader(editor, title, editor.state.watchAsState().validity) {
                    IconButton(
                        onClick = {
                            paths = emptyList()
                            points = emptyList()
                        },
                        enabled = !empty,
                        modifier = Modifier.testTag("$DELETE-${editor.id}")
                    ) {
                        Icon(imageVector = Icons.Outlined.Delete, contentDescription = "Clear")
                    }
                    TextButton(
                        onClick = { onChange(signatureDataUrl(measurer, style, paths, padSize, density, color)) },
                        enabled = paths.isNotEmpty(),
                        modifier = Modifier.testTag("$SUBMIT-${editor.id}")
                    ) {
                        Text("Save")
                    }
                    IconButton(onClick = onDismiss, modifier = Modifier.testTag("$CANCEL-${editor.id}")) {
                        Icon(imageVector = Icons.Outlined.Close, contentDescription = "Close")
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                        .clip(shape)
                        .background(MaterialTheme.colorScheme.surface)
                        .border(1.dp, MaterialTheme.colorScheme.outline, shape)
                ) {
                    if (empty && !signature.isNullOrEmpty()) {
                        Image(
                            url = signature,
                            description = title,
                            modifier = Modifier.fillMaxSize(),
                            maxAllowedSizeMB = maxAllowedSizeMB
                        )
                    }
                    val hint = if (empty && signature.isNullOrEmpty()) "Sign here" else ""
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .testTag("$CAPTURE-${editor.id}")
                            .onSizeChanged { padSize = it }
                            .pointerInput(Unit) {
                                // A stroke runs from the pointer going down to it going up.
                                awaitEachGesture {
                                    val down = awaitFirstDown()
                                    points = listOf(down.position)
                                    drag(down.id) { change ->
                                        points = points + change.position
                                        change.consume()
                                    }
                                    if (points.size > 1) paths = paths + points.toPath()
                                    points = emptyList()
                                }
                            }
                    ) {
                        drawSignature(measurer, style, paths, points, hint, color)
                    }
                }
            }
        }
    }

    if (overlay) FormDialog(form = editor, onClose = onDismiss) { content() } else content()
}
