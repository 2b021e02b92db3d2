/*
 * Offers a field's decorators in two ways: a chip showing a single decorator's label, and an
 * overflow button whose dropdown lists every decorator. DecoratorMenu keeps its own open state,
 * and choosing an entry closes the menu before calling back.
 */
package telriren.tooling

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import telriren.Decorator
import telriren.utils.DECORATOR_MENU

/** One decorator as a chip showing its label. */
@Composable
fun DecoratorChip(decorator: Decorator, onClick: () -> Unit) {
    // A decorator without a label shows an empty chip.
    AssistChip(onClick = onClick, label = { Text(decorator.label.orEmpty()) })
}

/** A "more" button whose menu lists the decorators; picking one closes the menu and reports it. */
@Composable
fun DecoratorMenu(
    modifier: Modifier = Modifier,
    menuId: String,
    decorators: List<Decorator>,
    onDecoratorFocus: (Decorator) -> Unit
) {
    var open by remember { mutableStateOf(false) }
    Box(modifier = modifier) {
        // Tagged with DECORATOR_MENU and the menu id, so each field's menu can be found on its
        // own.
        IconButton(onClick = { open = true }, modifier = Modifier.testTag("$DECORATOR_MENU-$menuId")) {
            Icon(Icons.Filled.MoreVert, contentDescription = "decorators")
        }
        // Tapping outside the menu or pressing back closes it without calling back.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Entries follow list order, and an empty list opens an empty menu.
            decorators.forEach { decorator ->
                DropdownMenuItem(
                    text = { Text(decorator.label.orEmpty()) },
                    onClick = {
                        open = false
                        onDecoratorFocus(decorator)
                    }
                )
            }
        }
    }
}
