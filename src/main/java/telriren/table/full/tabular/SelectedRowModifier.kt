/*
 * Supplies a row's background as a function object: the selection colour while the row's selection
 * state is true.
 */
package telriren.table.full.tabular

import androidx.compose.foundation.background
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Holds the State itself rather than a snapshot, so each call sees the selection as it is at that
 * moment.
 */
internal class SelectedRowModifier(
    private val selectedContainerColor: Color,
    private val isSelected: State<Boolean>
) : () -> Modifier {
    /**
     * Unselected rows get the empty Modifier, so no background is drawn. Selection is read again
     * on every call.
     */
    override fun invoke(): Modifier =
        if (isSelected.value) Modifier.background(selectedContainerColor) else Modifier
}
