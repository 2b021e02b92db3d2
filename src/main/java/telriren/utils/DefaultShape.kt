/*
 * Shared rounded-rectangle shape with an 8dp radius on every corner.
 */
package telriren.utils

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

val defaultShape = RoundedCornerShape(8.dp)
