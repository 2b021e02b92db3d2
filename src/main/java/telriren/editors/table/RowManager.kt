/*
 * Tracks one table row's cell editors and sums them into a RowManagerState: whether every visible
 * cell is valid, and which columns are hidden. handleActions keeps that state current by watching
 * each cell until its coroutine is cancelled.
 */
package telriren.editors.table

import cinematic.Live
import cinematic.MutableLive
import kotlinx.coroutines.awaitCancellation
import telriren.Decorator
import telriren.editors.components.ComponentEditor
import telriren.tools.validation.Invalid
import telriren.tools.visibility.Visibility

/** A row of a table: its id, and the time zone its date cells are shown in (null: the system's). */
data class Row(val id: String, val timeZone: String?)

/** Whether every shown cell of a row is valid, and the columns whose cell the row hides. */
data class RowManagerState(val allCellsValid: Boolean, val hiddenCellColumnIds: Collection<String>)

/** A row of a table with one editor per cell, in column order. */
class RowManager(val row: Row, val cells: List<ComponentEditor>, decorators: List<Decorator>) {
    private val live = MutableLive(stateOf())
    val state: Live<RowManagerState> get() = live

    val decorators: Live<List<Decorator>> = MutableLive(decorators)

    /** The editor of this row's cell in column [columnId]. */
    fun find(columnId: String): ComponentEditor? = cells.firstOrNull { it.id == columnId }

    /** Reads the cells' validity and visibility into [state]. */
    fun validateRow() {
        live.value = stateOf()
    }

    /** Keeps [state] in step with the cells' editors until the calling coroutine is cancelled. */
    suspend fun handleActions() {
        validateRow()
        // There is one watcher per cell, and any cell change recomputes the whole row's state.
        val watchers = cells.map { it.state.watchLazily { validateRow() } }
        try {
            awaitCancellation()
        } finally {
            // The watchers are stopped here even on cancellation, so none outlives the row's
            // coroutine.
            watchers.forEach { it.stop() }
        }
    }

    private fun stateOf(): RowManagerState {
        // Hidden cells do not count toward validity. With one hidden Invalid cell and one shown
        // Valid cell, allCellsValid is true and the hidden cell's id is listed.
        val (hidden, shown) = cells.partition { it.state.value.visibility == Visibility.Hidden }
        return RowManagerState(shown.none { it.state.value.validity is Invalid }, hidden.map { it.id })
    }
}
