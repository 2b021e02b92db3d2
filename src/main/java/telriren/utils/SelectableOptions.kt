/*
 * Lists a field's options under a search box and turns each click into a whole new selection list.
 * The list shown is local state that TextSearch replaces. The selection is read from selections on
 * every recomposition, so the component keeps no copy of its own and depends on the caller to pass
 * back the value written to the editor. The click handler runs three steps in a fixed order: it
 * requests focus, writes the new list to the editor, and then sends the Change signal.
 */
package telriren.utils

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.FocusManager
import telriren.Signal
import telriren.editors.multi_select.MultiSelectEditor
import telriren.editors.table.Origin

/**
 * The options of a multi-select field, each toggled by a click. With [canSelectMultiple] false a
 * click replaces the selection, and a click on the chosen option clears it. Each change goes to the
 * editor with [origin] before the Change signal is sent, and the field takes focus.
 */
@Composable
fun SelectableOptions(
    modifier: Modifier = Modifier,
    options: List<Option>,
    canSelectMultiple: Boolean,
    fieldId: String,
    origin: Origin,
    selections: List<String>?,
    disabled: Boolean,
    editor: MultiSelectEditor,
    onSignal: (Signal<List<String>>) -> Unit,
    focusRequester: FocusRequester,
) {
    // Rebuilt only when onSignal or disabled changes. Its handler is attached to the column's
    // focus changes below.
    val focus = remember(onSignal, disabled) { FocusManager(onSignal, disabled) {} }
    // Keyed on options, so a new option list throws away any earlier search result.
    var shown by remember(options) { mutableStateOf(options) }
    // A null selection counts as nothing selected.
    val selected = selections.orEmpty()
    Column(
        modifier = modifier
            .testTag("$INPUT-$fieldId")
            .onFocusChanged(focus.handler)
            .focusable(enabled = !disabled),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        TextSearch(options = options, onSearch = { shown = it })
        shown.forEach { option ->
            val isSelected = option.id in selected
            OptionItem(
                option = option.value,
                selected = isSelected,
                multiple = canSelectMultiple,
                enabled = !disabled,
                modifier = Modifier.fillMaxWidth().testTag("$SELECT-$fieldId-${option.id}"),
                onClick = {
                    val next = when {
                        // Clicking a chosen option removes it in both modes. For example, [r, b]
                        // with a click on r gives [b].
                        isSelected -> selected - option.id
                        // With [r] selected, a click on b gives [r, b]. With one choice only, the
                        // else branch gives [b].
                        canSelectMultiple -> selected + option.id
                        else -> listOf(option.id)
                    }
                    focusRequester.requestFocus()
                    editor.value(next, origin)
                    onSignal(Signal.Change(next))
                }
            )
        }
    }
}
