package telriren.number

import com.ionspin.kotlin.bignum.decimal.BigDecimal

internal fun String.isValidNumberFormat(): Boolean {
    // An empty string or a lone minus is accepted, so partly typed input is not rejected.
    if (isEmpty()) return true

    val startsWithMinus = startsWith('-')
    val contentWithoutMinus = if (startsWithMinus) {
        substring(1)
    } else {
        this
    }

    if (contentWithoutMinus.isEmpty()) return true

    if (contentWithoutMinus.count { it == '.' } > 1) {
        return false // More than one period is not allowed
    }

    // Check if the string contains only valid characters (digits and decimal separators)
    val validCharacters = contentWithoutMinus.all {
        // Commas may repeat because they can serve as grouping or decimal separators.
        it.isDigit() || it == '.' || it == ','
    }

    return validCharacters
}

internal fun String.toNumberDoubleOrNull(): Double? {
    if (this.isEmpty()) return null

    // Determine the decimal separator
    val commaCount = this.count { it == ',' }
    val periodCount = this.count { it == '.' }

    val isCommaDecimalSeparator = when {
        // When both separators appear, the later one is the decimal point, so "1.234,5" and
        // "1,234.5" both give 1234.5.
        commaCount > 0 && periodCount > 0 -> this.lastIndexOf(',') > this.lastIndexOf('.')
        // A comma alone is taken as the decimal point, so "1,234" reads as 1.234.
        commaCount > 0 && periodCount == 0 -> true
        commaCount == 0 && periodCount > 0 -> false
        else -> false
    }

    // A bare "," becomes "." and throws, which yields null.
    return try {
        if (isCommaDecimalSeparator) {
            // Remove separators before the last comma and use the last comma as the decimal point
            val lastCommaIndex = this.lastIndexOf(',')
            val beforeLastComma = this.substring(0, lastCommaIndex).replace(",", "").replace(".", "")
            val afterLastComma = this.substring(lastCommaIndex + 1)
            "$beforeLastComma.$afterLastComma".toDouble()
        } else {
            if (periodCount > 0) {
                // Remove separators before the last period and keep the last period as the decimal point
                val lastPeriodIndex = this.lastIndexOf('.')
                val beforeLastPeriod = this.substring(0, lastPeriodIndex).replace(".", "").replace(",", "")
                val afterLastPeriod = this.substring(lastPeriodIndex + 1)
                "$beforeLastPeriod.$afterLastPeriod".toDouble()
            } else {
                this.toDoubleOrNull()
            }
        }
    } catch (e: NumberFormatException) {
        null
    }
}


internal fun Double?.formatDoubleUsingBigDecimal(): String {
    if (this == null || this.isNaN()) return ""
    // A plain string keeps very large or small values out of exponent notation.
    val bigDecimal = BigDecimal.fromDouble(this)
    return bigDecimal.toPlainString()
}
