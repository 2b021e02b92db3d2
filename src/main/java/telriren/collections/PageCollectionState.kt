/*
 * The page count comes from the list, and the current page may be null.
 */
package telriren.collections

import telriren.Page

/** The document's pages and the one shown now. */
data class PageCollectionState(val pages: List<Page>, val page: Page?) {
    val totalPageCount: Int get() = pages.size
}
