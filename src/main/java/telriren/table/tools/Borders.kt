/*
 * Draws a cell's grid lines behind its content, in one colour and stroke width. By default only
 * the right and bottom lines are drawn, so adjacent cells share single lines.
 */
package telriren.table.tools

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val GridLineColor = Color(0xFFD0D0D0)
private val GridLineWidth = 1.dp

/** Draws a table cell's grid lines on the sides asked for; the top line is the row above's bottom. */
fun Modifier.borders(
    isRightShown: Boolean = true,
    isBottomShown: Boolean = true,
    isLeftShown: Boolean = false,
): Modifier = drawBehind {
    val width = GridLineWidth.toPx()
    // Lines are drawn half a stroke in from the edge so the whole stroke stays inside the cell,
    // e.g. a 3 px stroke in a 100 px cell is centred at 98.5.
    val right = size.width - width / 2
    val bottom = size.height - width / 2
    if (isRightShown) drawLine(GridLineColor, Offset(right, 0f), Offset(right, size.height), width)
    if (isBottomShown) drawLine(GridLineColor, Offset(0f, bottom), Offset(size.width, bottom), width)
    if (isLeftShown) drawLine(GridLineColor, Offset(width / 2, 0f), Offset(width / 2, size.height), width)
}
