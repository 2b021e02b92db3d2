/*
 * Plain value holders: a stored file with its URL, and a choice option that is not deleted unless
 * told.
 */
package telriren.utils

data class Attachment(val id: String, val url: String)

data class Option(val id: String, val value: String, val deleted: Boolean = false)
