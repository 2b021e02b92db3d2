package telriren.utils

import kotlin.ranges.coerceIn

/**
 * Memory information provider based on the JVM Runtime API.
 */
object MemoryInfoProvider {

    /**
     * Get current memory information.
     *
     * @param platformContext Unused
     * @return MemoryInfo with current memory metrics
     */
    fun getMemoryInfo(@Suppress("UNUSED_PARAMETER") platformContext: Any?): MemoryInfo {
        val runtime = Runtime.getRuntime()

        val maxMemory = runtime.maxMemory()
        val totalMemory = runtime.totalMemory()
        val freeMemory = runtime.freeMemory()
        val usedMemory = totalMemory - freeMemory
        // Headroom is the heap limit minus live use, not freeMemory. With max 512 MB, total 256 MB
        // and free 64 MB, used is 192 MB and available is 320 MB.
        val availableMemory = maxMemory - usedMemory

        // Calculate memory class based on the maximum memory available to the app
        val memoryClass = when {
            // Classes come from the JVM heap limit, not device RAM, so a 512 MB heap is class 1.
            maxMemory >= 8L * 1024 * 1024 * 1024 -> 3  // >= 8GB: high-end
            maxMemory >= 2L * 1024 * 1024 * 1024 -> 2  // >= 2GB: mid-range
            else -> 1  // < 2GB: low-end
        }

        return MemoryInfo(
            availableMemoryBytes = availableMemory,
            maxMemoryBytes = maxMemory,
            usedMemoryBytes = usedMemory,
            memoryClass = memoryClass
        )
    }

    /**
     * Calculate dynamic max image size based on available memory.
     * This uses ACTUAL available memory, not just device classification.
     *
     * @return Maximum image size in MB
     */
    fun getCurrentMaxImageSizeMB(@Suppress("UNUSED_PARAMETER") platformContext: Any?): Int {
        val memInfo = getMemoryInfo(null)

        // Use a percentage of available memory for image processing
        // Be conservative: use 10-20% of available memory
        return when (memInfo.memoryClass) {
            3 -> {
                // High-end devices (8GB+): use up to 80MB
                val available20Percent = (memInfo.availableMemoryBytes * 0.20 / (1024 * 1024)).toInt()
                available20Percent.coerceIn(20, 80)  // Min 20MB, Max 80MB
            }
            2 -> {
                // Mid-range devices (2-8GB): use up to 40MB
                val available15Percent = (memInfo.availableMemoryBytes * 0.15 / (1024 * 1024)).toInt()
                available15Percent.coerceIn(10, 40)  // Min 10MB, Max 40MB
            }
            else -> {
                // Low-end devices (<2GB): use up to 20MB
                val available10Percent = (memInfo.availableMemoryBytes * 0.10 / (1024 * 1024)).toInt()
                // The floor can exceed real headroom. With 10 MB available, 10% gives 1, which is
                // raised to 4. With 300 MB available, 10% gives 30, which is capped at 20.
                available10Percent.coerceIn(4, 20)  // Min 4MB, Max 20MB
            }
        }
    }
}
