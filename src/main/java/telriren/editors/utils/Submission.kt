package telriren.editors.utils

/** What a table or collection reports on submit: its field id and the ids of its rows. */
data class Submission(val fieldId: String, val rowIds: List<String>)
