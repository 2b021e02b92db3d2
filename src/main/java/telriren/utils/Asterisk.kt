/*
 * Draws the required-field marker as a single bold star. It takes its size, line height and
 * default colour from the surrounding text, is drawn larger and lowered, and turns red when the
 * value is invalid.
 */
package telriren.utils

import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp

/**
 * Shows a bold "*" marker sized and colored from the surrounding text style, red when the value is
 * not valid.
 */
@Composable
fun Asterisk(
    modifier: Modifier = Modifier,
    id: String,
    isValid: Boolean
) {
    // Both locals are read at the call site, so the marker matches the text it sits beside.
    val currentTextStyle = LocalTextStyle.current
    val currentTextColor = LocalContentColor.current

    // Without an inherited size this falls back to 21sp; otherwise it is 1.5 times the size, e.g.
    // 14sp becomes 21sp.
    val fontSize = if (currentTextStyle.fontSize.isUnspecified) {
        21.sp
    } else {
        currentTextStyle.fontSize * 1.5f
    }

    // Keyed on both inputs, so the producer is rebuilt only when validity or content color
    // changes.
    val colorProducer = remember(isValid, currentTextColor) {
        // The colour is given through a ColorProducer rather than the text style, so a change of
        // validity swaps only the producer.
        ColorProducer {
            if (isValid) {
                currentTextColor
            } else {
                Color.Red
            }
        }
    }

    // The inherited style is merged so that only size, weight, baseline shift and line height
    // change; the subscript shift lowers the enlarged star.
    val text = "*"

    // The test tag carries validity and id, e.g. "comp-required-false-email".
    BasicText(
        text = text,
        modifier = modifier.testTag("comp-required-$isValid-$id"),
        style = currentTextStyle.merge(
            TextStyle(
                fontSize = fontSize,
                fontWeight = FontWeight.Bold,
                baselineShift = BaselineShift.Subscript,
                lineHeight = LocalTextStyle.current.lineHeight
            )
        ),
        color = colorProducer
    )
}
