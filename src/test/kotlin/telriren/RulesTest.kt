/*
 * Plain unit tests without Compose content: number text validation, parsing and locale formatting,
 * reading style strings into Compose types, the heap-based image size limit, and
 * LazyRowBoundRegistry. The formatting test changes the JVM default Locale and restores it in
 * finally, so later tests see the original locale.
 */
package telriren

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import telriren.number.formatDoubleUsingBigDecimal
import telriren.number.isValidNumberFormat
import telriren.number.toNumberDoubleOrNull
import telriren.table.full.lazyrow.LazyRowBoundRegistry
import telriren.utils.MemoryInfoProvider
import telriren.utils.formatNumber
import telriren.utils.toAlign
import telriren.utils.toColor
import telriren.utils.toFontStyle
import telriren.utils.toFontWeight
import telriren.utils.toSp
import telriren.utils.toTextDecoration
import telriren.utils.withTextTransform
import java.util.Locale
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class RulesTest {
    @Test
    fun numberTextValidation() {
        // The empty string and a lone minus count as valid partial input, and commas may appear
        // between any digits.
        listOf("", "-", "12", "-1,234.5", "1,2,3").forEach { assertTrue(it.isValidNumberFormat(), it) }
        // A leading plus, letters, a second decimal point or a minus inside the number are
        // rejected.
        listOf("1.2.3", "12a", "+1", "1-2").forEach { assertFalse(it.isValidNumberFormat(), it) }
    }

    @Test
    fun numberParsingWithBothSeparators() {
        assertEquals(1234.5, "1,234.5".toNumberDoubleOrNull())
        // When both separators appear, whichever comes last is the decimal mark, so both strings
        // give 1234.5.
        assertEquals(1234.5, "1.234,5".toNumberDoubleOrNull())
        // A single separator is read as the decimal mark, so "1,234" gives 1.234 and not 1234.
        assertEquals(1.234, "1,234".toNumberDoubleOrNull())
        assertEquals(-42.0, "-42".toNumberDoubleOrNull())
        assertNull("".toNumberDoubleOrNull())
        assertNull(",".toNumberDoubleOrNull())
        assertNull("abc".toNumberDoubleOrNull())
    }

    @Test
    fun numberFormatting() {
        assertEquals("", null.formatDoubleUsingBigDecimal())
        assertEquals("", Double.NaN.formatDoubleUsingBigDecimal())
        // Large values are written out in full rather than in exponent form.
        assertEquals("10000000000000000000", 1e19.formatDoubleUsingBigDecimal())
        val default = Locale.getDefault()
        try {
            Locale.setDefault(Locale.GERMANY)
            // The input may use either convention and is rewritten for the default locale: dot
            // grouping with a decimal comma in Germany, and the reverse in the US.
            assertEquals("1.234,5", "1234.5".formatNumber())
            Locale.setDefault(Locale.US)
            assertEquals("1,234.5", "1.234,5".formatNumber())
            assertNull("x".formatNumber())
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun fieldStyleReading() {
        assertEquals(Color(255, 128, 0), "#FF8000".toColor())
        // Eight hex digits without # also give the opaque color of the first six.
        assertEquals(Color(255, 128, 0), "FF800080".toColor())
        assertNull("#FFF".toColor())
        assertNull("#GG0000".toColor())
        // Weight, text transform and alignment names ignore case, but toFontStyle does not:
        // "Italic" gives null.
        assertEquals(FontWeight.Bold, "BOLD".toFontWeight())
        assertNull("light".toFontWeight())
        assertEquals("ABC", "aBc".withTextTransform("UpperCase"))
        assertEquals("abc", "aBc".withTextTransform("lowercase"))
        assertEquals("aBc", "aBc".withTextTransform(null))
        assertEquals(TextAlign.Center, "CENTER".toAlign())
        assertEquals(TextAlign.Right, "right".toAlign())
        assertEquals(TextAlign.Left, null.toAlign())
        assertEquals(FontStyle.Italic, "italic".toFontStyle())
        assertNull("Italic".toFontStyle())
        assertEquals(TextDecoration.Underline, "underline".toTextDecoration())
        assertNull("strike".toTextDecoration())
        // A size of zero gives no size, while 12.0 becomes 12 sp.
        assertNull(0.0.toSp())
        assertEquals(12f, 12.0.toSp()?.value)
    }

    @Test
    fun imageSizeLimitFollowsHeap() {
        val info = MemoryInfoProvider.getMemoryInfo(null)
        assertEquals(info.maxMemoryBytes - info.usedMemoryBytes, info.availableMemoryBytes)
        val limit = MemoryInfoProvider.getCurrentMaxImageSizeMB(null)
        // Expected limit in MB for each memory class: class 3 allows 20..80, class 2 allows
        // 10..40, and anything else 4..20.
        val range = when (info.memoryClass) { 3 -> 20..80; 2 -> 10..40; else -> 4..20 }
        assertTrue(limit in range, "$limit not in $range for class ${info.memoryClass}")
    }

    @Test
    fun rowBoundRegistryKeepsLargestBound() {
        // Each report returns the largest bound among registered keys, and negatives become 0.
        // Trace: a=-5 gives 0; b=30 gives 30; a=10 gives 30; b=12 replaces b's 30, so the result
        // is 12; after b is removed, c=1 gives 10 from a.
        assertEquals(0f, LazyRowBoundRegistry.report("a", -5f))
        assertEquals(30f, LazyRowBoundRegistry.report("b", 30f))
        assertEquals(30f, LazyRowBoundRegistry.report("a", 10f))
        assertEquals(12f, LazyRowBoundRegistry.report("b", 12f))
        LazyRowBoundRegistry.unregister("b")
        assertEquals(10f, LazyRowBoundRegistry.report("c", 1f))
        // The registry is a shared object that outlives this test, so every key is removed again.
        LazyRowBoundRegistry.unregister("a")
        LazyRowBoundRegistry.unregister("c")
    }
}
