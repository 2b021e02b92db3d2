/*
 * Draws a filter text field with a fixed "Search" placeholder. The caller keeps the query and
 * receives every edit through onQueryChange.
 */
package telriren.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import telriren.components.filter.JoyFilterTextField

/** The query input above a long option list. */
@Composable
fun SearchTextInput(
    query: String,
    modifier: Modifier = Modifier,
    onQueryChange: (String) -> Unit
) {
    JoyFilterTextField(value = query, placeholder = "Search", onChange = onQueryChange, modifier = modifier)
}
