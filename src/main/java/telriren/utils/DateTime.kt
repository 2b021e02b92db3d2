/*
 * Helpers for date/time patterns: checking whether a pattern needs date or time parts, wrapping
 * its tokens in braces, and formatting epoch milliseconds as local time in a given zone.
 */
package telriren.utils

import telriren.utils.formater.formatDateTime
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun String.requiresDate(): Boolean = listOf("YY", "MM", "DD").any(this::contains)
fun String.requiresTime(): Boolean = listOf("hh", "mm").any(this::contains)


/**
 * Replacements run in sequence, so each later one also sees braces inserted by earlier ones.
 */
fun String.replaceHolders() =
    this.replace("YYYY", "{YYYY}")
        .replace("MM", "{MM}")
        .replace("DD", "{DD}")
        .replace("hh", "{hh}")
        .replace("HH", "{HH}")
        .replace("mm", "{mm}")
        .replace("a", "{AMPM}")

/**
 * Converts millis to an Instant, then to local date-time in the zone, before applying the pattern.
 */
fun format(format: String, timestamp: Long, timeZone: TimeZone): String = instantFrom(timestamp).toLocalDateTime(timeZone).formatDateTime(format)

fun instantFrom(millis: Long): Instant = Instant.fromEpochMilliseconds(millis)
