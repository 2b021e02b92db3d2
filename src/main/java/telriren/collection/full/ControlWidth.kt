/*
 * Holds the single fixed width used by collection control slots and by each nesting level's
 * indent.
 */
package telriren.collection.full

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Indents multiply this width by the level, so level 2 is 80dp.
 */
internal val ControlWidth = 40.dp

/**
 * requiredWidth keeps the control at 40dp even when the parent constraints differ.
 */
internal val ControlWidthModifier = Modifier
    .requiredWidth(ControlWidth)
    .fillMaxHeight()
