package telriren.collection

import androidx.compose.foundation.lazy.LazyListState
import telriren.editors.collection.CollectionEditorState
import telriren.editors.collection.entries.RowEntry

/**
 * Scrolls [scrollState] to the entry [form] inside [state], if it is present there.
 */
internal suspend fun scrollToClosedRow(
    form: RowEntry?,
    state: CollectionEditorState,
    scrollState: LazyListState,
) {
    if (form == null || state.entries.isEmpty()) return
    // indexOf matches by equals and returns -1 once the entry is gone, so nothing scrolls.
    val index = state.entries.indexOf(form)
    if (index >= 0) scrollState.scrollToItem(index)
}
