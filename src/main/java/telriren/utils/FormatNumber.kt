/*
 * Formats a numeric string with the current default locale's number format.
 */
package telriren.utils

import java.text.NumberFormat
import java.util.Locale

import telriren.number.toNumberDoubleOrNull

fun String.formatNumber(): String? {
    // A null from toNumberDoubleOrNull skips formatting and returns null.
    return this.toNumberDoubleOrNull()?.let { number ->
        val formatter: NumberFormat = NumberFormat.getNumberInstance(Locale.getDefault())
        formatter.format(number)
    }
}
