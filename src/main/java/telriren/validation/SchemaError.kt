/*
 * Error raised for a document that was rejected, carrying a code and the SDK and schema versions.
 */
package telriren.validation

import telriren.Error

data class SchemaErrorDetail(val sdkVersion: String, val schemaVersion: String?)

/** A document that is not a form this library can show. */
class SchemaError(val code: String, message: String, val detail: SchemaErrorDetail) : Error(message)
