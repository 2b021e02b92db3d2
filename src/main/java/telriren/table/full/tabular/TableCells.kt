/*
 * Fixed sizes for the table grid. Body cells have a constant width and fill the row's height, and
 * the decorator column grows by one fixed step per visible decorator.
 */
package telriren.table.full.tabular

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private val CellWidth = 160.dp
/**
 * E.g. a limit of 3 gives 288.dp, and a limit of 0 or less still gives 96.dp.
 */
private val DecoratorWidth = 96.dp

/** The size of a body cell: one column wide, the row's height. */
val cellModifier: Modifier = Modifier.width(CellWidth).fillMaxHeight()

/** The width of the row decorator column, room for [visibleLimitInRows] decorators (at least one). */
fun decoratorColumnWidth(visibleLimitInRows: Int): Dp = DecoratorWidth * visibleLimitInRows.coerceAtLeast(1)

/** The content type every body cell shares, so a cell slot can show any column. */
internal object RowCellContentType
