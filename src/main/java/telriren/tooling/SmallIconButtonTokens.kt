/*
 * Holds size and spacing constants in dp for a small icon button.
 */
package telriren.tooling

import androidx.compose.ui.unit.dp

private object SmallIconButtonTokens {
    val ContainerHeight = 32.dp
    val IconSize = 16.dp

    val DefaultLeadingSpace = 8.dp

    val NarrowLeadingSpace = 4.dp
    val NarrowTrailingSpace = 4.dp

    val WideLeadingSpace = 14.dp
    val WideTrailingSpace = 14.dp
}
