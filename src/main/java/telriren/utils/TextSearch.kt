/*
 * Filters options by a case-insensitive substring match on each option's value and reports the
 * result through onSearch. The query lives in a remembered flow that the input writes to and a
 * debounced effect reads from.
 */
package telriren.utils

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

const val MIN_OPTIONS_FOR_SEARCH = 10
private const val SEARCH_DEBOUNCE_DELAY = 200L

@Composable
fun TextSearch(
    options: List<Option>,
    modifier: Modifier = Modifier,
    onSearch: (List<Option>) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val query = remember { MutableStateFlow("") }

    // Keying on options restarts collection for a new list. The flow replays its current query, so
    // with an empty query every option matches and onSearch receives the full list after 200 ms.
    LaunchedEffect(query, options) {
        // collectLatest drops an unfinished filter pass when a newer query arrives.
        query.debounce(SEARCH_DEBOUNCE_DELAY).collectLatest { searchQuery ->
            onSearch(options.filter { it.value.contains(searchQuery, true) })
        }
    }
    
    // With fewer than ten options, no input is shown, but the effect still reports all options.
    if (options.size >= MIN_OPTIONS_FOR_SEARCH) {
        val observedQuery = query.collectAsState()
        SearchTextInput(
            query = observedQuery.value,
            modifier = modifier
                .padding(top = 2.dp, start = 12.dp, bottom = 12.dp, end = 12.dp)
                .fillMaxWidth(),
            onQueryChange = { coroutineScope.launch { query.emit(it) } },
        )
    }
}
