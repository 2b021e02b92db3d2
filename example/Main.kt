// The example host: a desktop window that loads a JSON form (the path given on the command line, else
// example/form.json), shows it with Form and prints every event the form reports to standard output.
// A desktop has no scanner: a barcode capture asks for the scanned text in an input dialog instead.
package telriren.example

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import telriren.Form
import telriren.FormConfig
import telriren.rememberDocumentEditor
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.completeWith
import java.io.File
import java.util.Base64
import javax.swing.JFileChooser
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import javax.swing.filechooser.FileNameExtensionFilter

fun main(args: Array<String>) {
    val json = File(args.firstOrNull() ?: "example/form.json").readText()
    application {
        Window(onCloseRequest = ::exitApplication, title = "telriren forms", state = rememberWindowState(width = 720.dp, height = 900.dp)) {
            MaterialTheme {
                val editor = rememberDocumentEditor(json = json, config = FormConfig(), onError = { println("error ${it.message}") })
                Form(
                    editor = editor,
                    isPageDuplicateEnabled = true,
                    isPageDeleteEnabled = true,
                    onFieldChange = { println(it) },
                    onFocus = { println(it) },
                    onBlur = { println(it) },
                    onUpload = { onSwing { pickImages() } },
                    onDelete = { println("delete $componentId $value") },
                    onCapture = { onSwing { JOptionPane.showInputDialog(null, "Scanned text", "Scan", JOptionPane.PLAIN_MESSAGE) } },
                )
            }
        }
    }
}

/**
 * Runs a modal dialog in an event of its own, not inside the frame that asked for it, so its nested event
 * loop does not re-enter the form's coroutines.
 */
private suspend fun <T> onSwing(dialog: () -> T): T {
    val result = CompletableDeferred<T>()
    SwingUtilities.invokeLater { result.completeWith(runCatching(dialog)) }
    return result.await()
}

/** The images the user picks, as data: URLs. */
private fun pickImages(): List<String> {
    val chooser = JFileChooser().apply {
        isMultiSelectionEnabled = true
        fileFilter = FileNameExtensionFilter("Images", "png", "jpg", "jpeg", "gif")
    }
    if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return emptyList()
    return chooser.selectedFiles.map { file ->
        val type = file.extension.lowercase().replace("jpg", "jpeg")
        "data:image/$type;base64," + Base64.getEncoder().encodeToString(file.readBytes())
    }
}
