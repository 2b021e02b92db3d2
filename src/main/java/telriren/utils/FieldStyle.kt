package telriren.utils

import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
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
     * A null or unrecognised transform returns the text unchanged. The title uses its own
     * transform, so value and title casing can differ.
     */
    fun applyTextTransform(text: String): String = text.apply(textTransform)
    fun applyTitleTextTransform(text: String): String = text.apply(titleTextTransform)
}
