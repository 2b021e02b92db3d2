package telriren.editors.utils

import kotlinx.datetime.TimeZone

/** The time zone of id [timeZone] (such as "Europe/Paris"), or the system's when it is null or unknown. */
fun timezoneFromId(timeZone: String?): TimeZone =
    timeZone?.let { runCatching { TimeZone.of(it) }.getOrNull() } ?: TimeZone.currentSystemDefault()
