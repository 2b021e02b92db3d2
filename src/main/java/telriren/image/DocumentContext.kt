/*
 * Immutable holder for four string ids, compared by value.
 */
package telriren.image

private data class DocumentContext(
    val id: String,
    val identifier: String,
    val fileId: String,
    val fieldPositionId: String
)
