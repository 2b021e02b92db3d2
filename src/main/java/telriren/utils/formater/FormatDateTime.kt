/*
 * Formats a LocalDateTime by running the pattern through replaceHolders and then filling in each
 * braced placeholder in the result with zero-padded date and time fields.
 */
package telriren.utils.formater

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.number
import telriren.utils.replaceHolders

/**
 * Renders [format]'s tokens (YYYY, MM, DD, hh, HH, mm, a) with this date and time, e.g.
 * "MM/DD/YYYY hh:mma" gives "03/07/2024 02:05PM". Every other character is kept as it is.
 */
fun LocalDateTime.formatDateTime(format: String): String {
    // 0 and 12 both map to 12, so 00:05 becomes 12:05 and 13:00 becomes 01:00.
    val hour12 = if (hour % 12 == 0) 12 else hour % 12
    return format.replaceHolders()
        .replace("{YYYY}", year.toString().padStart(4, '0'))
        .replace("{MM}", month.number.twoDigits())
        .replace("{DD}", day.twoDigits())
        .replace("{hh}", hour12.twoDigits())
        .replace("{HH}", hour.twoDigits())
        .replace("{mm}", minute.twoDigits())
        .replace("{AMPM}", if (hour < 12) "AM" else "PM")
}

/**
 * Pads to at least two digits. For example, 5 gives "05" and 123 stays "123".
 */
private fun Int.twoDigits() = toString().padStart(2, '0')
