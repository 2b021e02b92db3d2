/*
 * Shows a bordered, clickable box with the chosen option's label and a dropdown arrow, plus a
 * searchable menu of options. The option list is filtered once per editor instance. A search
 * narrows the shown list, which holds until the options change. Focus changes go through a
 * FocusManager, and picks go to the editor and then to onSignal.
 */
package telriren.dropdown

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import telriren.FocusManager
import telriren.Signal
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.table.Origin
import telriren.utils.Option
import telriren.utils.OptionItem
import telriren.utils.SELECT
import telriren.utils.TextSearch
import telriren.utils.focusRequestModifier

/**
 * Shows the chosen option of [field] (an option id) and, on click, a menu of the editor's options
 * that are not deleted. A chosen option goes to the editor as its id with [origin], and is sent as
 * a Change signal. The shown text takes at most [maxLines] lines.
 */
@Composable
internal fun JoyDropInput(
    editor: DropdownEditor,
    field: String?,
    origin: Origin,
    readonly: Boolean,
    maxLines: Int,
    modifier: Modifier = Modifier,
    borders: Boolean,
    onSignal: (Signal<Option>) -> Unit,
) {
    // The FocusManager is rebuilt when onSignal or readonly changes, so its handler always uses
    // the current ones.
    val focus = remember(onSignal, readonly) { FocusManager(onSignal, readonly) {} }
    var open by remember { mutableStateOf(false) }
    // Deleted options are dropped once for each editor instance.
    val options = remember(editor) { editor.options.filter { !it.deleted } }
    // The shown list starts as, and resets to, the full filtered list whenever options changes.
    var shown by remember(options) { mutableStateOf(options) }
    // The lookup searches all options, including deleted ones. A deleted option that is still the
    // field value keeps its label, while a null or unknown id shows empty text.
    val chosen = editor.options.firstOrNull { it.id == field }

    // clickable comes before padding, so the padded area also opens the menu. The transparent
    // border keeps the same size when borders are off.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .focusRequestModifier(editor)
            .onFocusChanged(focus.handler)
            .border(1.dp, if (borders) MaterialTheme.colorScheme.outline else Color.Transparent, MaterialTheme.shapes.extraSmall)
            .clickable(enabled = !readonly) { open = true }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // weight(1f) lets the text take the width left over, so the arrow stays at the end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = chosen?.value.orEmpty(),
                modifier = Modifier.weight(1f),
                maxLines = maxLines,
                overflow = TextOverflow.Ellipsis
            )
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        // The menu is fixed at 280dp wide whatever the field's width.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }, modifier = Modifier.width(280.dp)) {
            // The search is given the full filtered list and reports the matching subset, which
            // replaces shown.
            TextSearch(options = options, onSearch = { shown = it })
            // Clicking an option closes the menu, writes the option id with origin to the editor,
            // then sends a Change signal carrying the whole option.
            shown.forEach { option ->
                OptionItem(
                    option = option.value,
                    selected = option.id == field,
                    multiple = null,
                    modifier = Modifier.fillMaxWidth().testTag("$SELECT-${editor.id}-${option.id}"),
                    onClick = {
                        open = false
                        editor.value(option.id, origin)
                        onSignal(Signal.Change(option))
                    }
                )
            }
        }
    }
}
