/*
 * Adapts a row manager's action handling to the shape of a suspend block that takes a coroutine
 * scope.
 */
package telriren.collection.full

import kotlinx.coroutines.CoroutineScope
import telriren.editors.collection.entries.RowEntry

/**
 * Shaped like a LaunchedEffect block: keeps the row's state in step with its cells while the row is shown.
 */
internal class RowEntryEffect(
    private val entry: RowEntry,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope goes unused; the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        entry.manager.handleActions()
    }
}
