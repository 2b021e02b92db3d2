/*
 * Records a first visible item index and scroll offset, tagged with params.
 */
package telriren.table.tools

internal data class SavedScrollPosition(val params: String = "", val index: Int, val scrollOffset: Int)
