package telriren.components.filter

import androidx.compose.runtime.State

import telriren.editors.collection.TableFilter

/**
 * Filter completion helper. The steps are:
 *   1. enable the current filter (`enable()`)
 *   2. apply the current filter (`apply()`)
 *   3. notify the host (`onComplete()`)
 *
 * @param filterState state holding the current filter
 * @param onComplete callback fired after apply
 */
internal fun completeFilter(
    filterState: State<TableFilter>,
    onComplete: () -> Unit
) {
    // State is read again for each call, so apply() acts on whatever filter the state holds after
    // enable().
    filterState.value.enable()
    filterState.value.apply()
    onComplete()
}
