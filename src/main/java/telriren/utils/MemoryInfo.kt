package telriren.utils

import kotlin.ranges.coerceIn

/**
 * Memory information for dynamic image size limits.
 */
data class MemoryInfo(
    /** Available memory in bytes */
    val availableMemoryBytes: Long,
    /** Maximum memory the app can use in bytes */
    val maxMemoryBytes: Long,
    /** Currently used memory in bytes */
    val usedMemoryBytes: Long,
    /** Memory class (1 = low-end, 2 = mid-range, 3 = high-end) */
    val memoryClass: Int
) {
    /**
     * Returns available memory as percentage of max (0.0 to 1.0)
     */
    val availableMemoryRatio: Float
        get() = (availableMemoryBytes.toFloat() / maxMemoryBytes).coerceIn(0f, 1f)

    /**
     * Returns used memory as percentage of max (0.0 to 1.0)
     */
    val usedMemoryRatio: Float
        get() = (usedMemoryBytes.toFloat() / maxMemoryBytes).coerceIn(0f, 1f)
}
