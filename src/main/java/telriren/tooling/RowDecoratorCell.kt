/*
 * Renders a cell of decorators in one of four layouts chosen by list size: an empty box, one
 * centered chip, a scrolling chip row, or a menu once the count passes visibleLimit. Clicks in the
 * chip layouts report the decorator through onDecoratorFocus, and every non-empty layout uses
 * RowHorizontalPadding.
 */
package telriren.tooling

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import telriren.Decorator

private val RowHorizontalPadding = 8.dp
/**
 * Gap between neighbouring chips in the scrolling row only.
 */
private val ChipSpacing = 4.dp

@Composable
fun RowDecoratorCell(
    decorators: List<Decorator>,
    visibleLimit: Int,
    menuId: String,
    onDecoratorFocus: (Decorator) -> Unit,
    modifier: Modifier = Modifier
) {
    // Branches are checked in order, so one decorator always gets the single-chip cell, even when
    // visibleLimit is 0.
    when {
        decorators.isEmpty() -> Box(modifier = modifier)
        decorators.size == 1 -> SingleDecoratorCell(
            decorator = decorators[0],
            onDecoratorFocus = onDecoratorFocus,
            modifier = modifier
        )

        // Menu only when the list is strictly longer than the limit: with visibleLimit 3, four
        // decorators give the menu and three give the chip row.
        decorators.size > visibleLimit -> DecoratorMenu(
            modifier = modifier.padding(horizontal = RowHorizontalPadding),
            menuId = menuId,
            decorators = decorators,
            onDecoratorFocus = onDecoratorFocus
        )

        else -> DecoratorChipRow(
            decorators = decorators,
            onDecoratorFocus = onDecoratorFocus,
            modifier = modifier
        )
    }
}

@Composable
private fun SingleDecoratorCell(
    decorator: Decorator,
    onDecoratorFocus: (Decorator) -> Unit,
    modifier: Modifier
) {
    // The padding sits on the box around the chip, matching the row's content padding.
    Box(
        modifier = modifier.padding(horizontal = RowHorizontalPadding),
        contentAlignment = Alignment.Center
    ) {
        DecoratorChip(
            decorator = decorator,
            onClick = { onDecoratorFocus(decorator) }
        )
    }
}

@Composable
private fun DecoratorChipRow(
    decorators: List<Decorator>,
    onDecoratorFocus: (Decorator) -> Unit,
    modifier: Modifier
) {
    // Keeps chip clicks pointing at the latest callback without rebuilding the row content.
    val onFocus by rememberUpdatedState(onDecoratorFocus)
    // The copy fixes the items for this composition even if the caller later changes a mutable
    // list.
    val snapshot = decorators.toList()
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = RowHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(ChipSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each chip calls onFocus, which reads the latest callback at click time.
        items(snapshot) { decorator ->
            DecoratorChip(
                decorator = decorator,
                onClick = { onFocus(decorator) }
            )
        }
    }
}
