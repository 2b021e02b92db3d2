/*
 * Converts raw string and number style values into Compose types: hex colours, font weight, text
 * case, alignment, font style, decoration, sp sizes and pixel-to-dp. Input that is not recognised
 * or is malformed gives null, Left alignment or the text unchanged, so callers can fall back to
 * defaults.
 */
package telriren.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Only the first six characters after one leading '#' are read, as RGB pairs, and alpha is always
 * opaque; "#FF8000" gives r=255, g=128, b=0. Fewer than six characters, or any pair that does not
 * parse as hex, gives null.
 */
internal fun String.toColor(): Color? {
    val hexString = this.replaceFirst("#", "")
    return if (hexString.length >= 6) {
        val r = hexString.substring(0, 2).toIntOrNull(16) ?: return null
        val g = hexString.substring(2, 4).toIntOrNull(16) ?: return null
        val b = hexString.substring(4, 6).toIntOrNull(16) ?: return null
        Color(r, g, b)
    } else null
}

/**
 * Only "bold", in any letter case, is mapped; every other weight gives null.
 */
internal fun String.toFontWeight(): FontWeight? =
    when (lowercase()) {
        "bold" -> FontWeight.Bold
        else -> null
    }

internal fun String.withTextTransform(transform: String?): String =
    when (transform?.lowercase()) {
        "uppercase" -> this.uppercase()
        "lowercase" -> this.lowercase()
        else -> this
    }

internal fun String?.toAlign(): TextAlign =
    when (this?.lowercase()) {
        "center" -> TextAlign.Center
        "right" -> TextAlign.Right
        else -> TextAlign.Left
    }

/**
 * Unlike toAlign, this match is case-sensitive, so "Italic" gives null.
 */
internal fun String?.toFontStyle(): FontStyle? =
    when (this) {
        "italic" -> FontStyle.Italic
        "normal" -> FontStyle.Normal
        else -> null
    }

internal fun String?.toTextDecoration(): TextDecoration? =
    when (this) {
        "underline" -> TextDecoration.Underline
        "none" -> TextDecoration.None
        else -> null
    }


/**
 * Zero or negative sizes give null rather than 0.sp.
 */
internal fun Double.toSp(): TextUnit? = if (this <= 0.0) null else this.sp

@Composable
internal fun Double.pxToDp(): Float {
    return with(LocalDensity.current) {
        // The value is cut to whole pixels before conversion: 10.7 becomes 10px, which is 5dp at
        // density 2.
        this@pxToDp.toInt().toDp().value
    }
}
