package telriren.table.full.lazyrow

/**
 * LazyRowBoundRegistry.kt
 *
 * Keeps the scrollable bound reported for each key and hands back the largest one
 * currently tracked, so callers can size the row's scroll range to the widest entry.
 */
object LazyRowBoundRegistry {

    private val entries = mutableMapOf<Any, Float>()

    /** Reports [bound] for [key] and returns the largest bound currently tracked, never below zero. */
    fun report(key: Any, bound: Float): Float {
        // A repeat report for a key replaces its old bound.
        entries[key] = bound
        // Clamped at zero, so bounds of -5 and -2 yield 0.
        return maxOf(0f, entries.values.maxOrNull() ?: 0f)
    }

    /** Removes the bound reported for [key]. */
    fun unregister(key: Any) {
        entries.remove(key)
    }
}
