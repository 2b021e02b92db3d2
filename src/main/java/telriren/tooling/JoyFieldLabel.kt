/*
 * Builds a field's title row and its tip button. JoyFieldLabel lays out the title, required
 * marker, optional tip and decorators in one row, giving the decorator cell the remaining width.
 * JoyTip keeps its own open flag for a dropdown that shows the tip's title and description.
 */
package telriren.tooling

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import telriren.Decorator
import telriren.Tip
import telriren.tools.validation.ComponentValidity
import telriren.tools.validation.Valid
import telriren.utils.Asterisk
import telriren.utils.DESCRIPTION
import telriren.utils.LABEL
import telriren.utils.TIP
import telriren.utils.TITLE

/**
 * The title line of a field. A non-null [validity] marks the field as required, and the marker
 * turns red while the value is not valid. [tipContent] follows the title when [tip] is true, and
 * the decorators close the line.
 */
@Composable
fun JoyFieldLabel(
    modifier: Modifier = Modifier,
    id: String,
    title: String,
    validity: ComponentValidity?,
    tip: Boolean = true,
    decorators: List<Decorator> = emptyList(),
    onDecoratorClick: ((Decorator) -> Unit)? = null,
    visibleLimit: Int = 2,
    tipContent: @Composable RowScope.() -> Unit = {}
) {
    // The row's test tag is LABEL joined with the field id.
    Row(modifier = modifier.testTag("$LABEL-$id"), verticalAlignment = Alignment.CenterVertically) {
        Text(text = title, style = MaterialTheme.typography.titleSmall)
        // Any non-null validity, valid or not, shows the asterisk; only Valid keeps it out of red.
        if (validity != null) {
            Asterisk(id = id, isValid = validity is Valid)
        }
        // tipContent runs in the row's scope, e.g. a JoyTip, and is composed only while tip is
        // true.
        if (tip) {
            tipContent()
        }
        // Decorator clicks are forwarded only when onDecoratorClick is set. visibleLimit and the
        // field id are passed on to the decorator cell.
        RowDecoratorCell(
            decorators = decorators,
            visibleLimit = visibleLimit,
            menuId = id,
            onDecoratorFocus = { onDecoratorClick?.invoke(it) },
            modifier = Modifier.weight(1f)
        )
    }
}

/** An info button beside a field's title; a click opens the tip's title and description. */
@Composable
fun JoyTip(tip: Tip, id: String) {
    var open by remember { mutableStateOf(false) }
    // The dropdown is declared inside the button's content, so it opens next to the info icon.
    IconButton(onClick = { open = true }, modifier = Modifier.testTag("$TIP-$id")) {
        Icon(Icons.Outlined.Info, contentDescription = tip.title)
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)) {
                // The title and description each carry their own TIP-prefixed test tag with the
                // field id.
                Text(tip.title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.testTag("$TIP-$TITLE-$id"))
                Text(tip.description, modifier = Modifier.testTag("$TIP-$DESCRIPTION-$id"))
            }
        }
    }
}
