/*
 * Turns a nullable FieldPosition into a remembered FieldStyle. Its raw strings and numbers become
 * colours, Dp sizes and two TextStyles: body text starts from labelLarge and the title starts from
 * TextStyle.Default. Text transforms are kept as strings and only applied to text through the
 * apply methods.
 */
package telriren.utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import telriren.FieldPosition

@Stable
data class FieldStyle(
    val position: FieldPosition?,
    val borderColor: Color?,
    val backgroundColor: Color?,
    val borderRadius: Dp?,
    val borderWidth: Dp?,
    val padding: Dp,
    val margin: Dp,
    val zIndex: Float,
    val textStyle: TextStyle,
    val titleTextStyle: TextStyle,
    val textTransform: String?,
    val titleTextTransform: String?,
    val ellipsis: Boolean
) {
    /**
     * An unknown or null transform returns the text unchanged.
     */
    fun applyTextTransform(text: String): String = text.withTextTransform(textTransform)
    fun applyTitleTextTransform(text: String): String = text.withTextTransform(titleTextTransform)
}

// Non-positive values collapse to 0.dp; a missing value stays null
private fun Double?.toDpSafe(): Dp? = when {
    this == null -> null
    this <= 0.0 -> 0.dp
    else -> toFloat().dp
}

@Composable
fun rememberFieldStyle(pos: FieldPosition?): FieldStyle {
    // Typography is read here because the remember lambda is not a composable context.
    val defaultStyle = MaterialTheme.typography.labelLarge
    // The block reruns only when pos changes by equality; otherwise the cached FieldStyle is
    // returned.
    return remember(pos) {
        val bColor = pos?.borderColor?.toColor()
        val bgColor = pos?.backgroundColor?.toColor()
        val radius = pos?.borderRadius.toDpSafe()
        val bWidth = pos?.borderWidth.toDpSafe()
        // Padding and margin fall back to 0.dp when missing, while radius and border width stay
        // null.
        val padding = pos?.padding.toDpSafe() ?: 0.dp
        val margin = pos?.margin.toDpSafe() ?: 0.dp
        val zIndex = pos?.zIndex?.toFloat() ?: 0f
        val fontColor = pos?.fontColor?.toColor() ?: Color.Unspecified
        val fontWeight = pos?.fontWeight?.toFontWeight()
        // Zero, negative or missing sizes become Unspecified, so merge keeps labelLarge's size.
        val fontSize = pos?.fontSize?.toSp() ?: TextUnit.Unspecified
        val fontStyle = pos?.fontStyle.toFontStyle()
        val textDecoration = pos?.textDecoration.toTextDecoration()
        // Alignment is never null and defaults to Left, so it always replaces labelLarge's
        // alignment.
        val textAlign = pos?.textAlign.toAlign()
        // Line height equals font size, so 14sp text gets a 14sp line; Unspecified keeps the
        // labelLarge line height.
        // Null or Unspecified values keep the labelLarge values.
        val style = defaultStyle.merge(
            color = fontColor,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            textDecoration = textDecoration,
            textAlign = textAlign,
            lineHeight = fontSize
        )
        val titleFontColor = pos?.titleFontColor?.toColor() ?: Color.Unspecified
        val titleFontWeight = pos?.titleFontWeight?.toFontWeight()
        val titleFontSize = pos?.titleFontSize?.toSp() ?: TextUnit.Unspecified
        val titleFontStyle = pos?.titleFontStyle.toFontStyle()
        val titleDecoration = pos?.titleTextDecoration.toTextDecoration()
        val titleTextAlign = pos?.titleTextAlign.toAlign()
        // The title starts from TextStyle.Default, not labelLarge, so unset title values use the
        // plain defaults.
        val titleTextStyle = TextStyle.Default.copy(
            color = titleFontColor,
            fontSize = titleFontSize,
            fontWeight = titleFontWeight,
            fontStyle = titleFontStyle,
            textDecoration = titleDecoration,
            textAlign = titleTextAlign,
            lineHeight = titleFontSize
        )
        // Ellipsis is true only when textOverflow exactly equals the compared string, case
        // included; null or any other value gives false.
        FieldStyle(
            position = pos,
            borderColor = bColor,
            backgroundColor = bgColor,
            borderRadius = radius,
            borderWidth = bWidth,
            padding = padding,
            margin = margin,
            zIndex = zIndex,
            textStyle = style,
            titleTextStyle = titleTextStyle,
            textTransform = pos?.textTransform,
            titleTextTransform = pos?.titleTextTransform,
            ellipsis = pos?.textOverflow == "elipsis"
        )
    }
}
