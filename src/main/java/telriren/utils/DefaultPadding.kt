/*
 * Shared content padding for button-like elements: 16dp on each side horizontally and none
 * vertically.
 */
package telriren.utils

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

private val ButtonHorizontalPadding = 16.dp
private val ButtonVerticalPadding = 0.dp
val defaultContentPadding = PaddingValues(
    horizontal = ButtonHorizontalPadding,
    vertical = ButtonVerticalPadding
)
