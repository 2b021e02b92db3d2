/*
 * Entry points that build a DocumentEditor from a parsed Document, JSON text or UTF-8 bytes. Bytes
 * are decoded and passed to the text overload, and text is parsed into a Document or null. Every
 * path ends in load, which may check the schema, reports any error through onError and returns an
 * editor. A failed load still returns an editor, carrying the error and no document, so callers
 * check error rather than catching exceptions.
 */
package telriren.editors.document

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import telriren.Document
import telriren.ErrorHandler
import telriren.FormConfig
import telriren.IdentityGenerator
import telriren.events.ChangeEvent
import telriren.string
import telriren.validation.SchemaError
import telriren.validation.SchemaErrorDetail
import wisdom.ResolutionResourceBuilder

/** The schema version this library reads; documents of another major version are refused. */
const val SDK_SCHEMA_VERSION = "1.0"

/**
 * The config overloads take only the validateSchema setting and register no change listener.
 */
fun editorOf(document: Document, config: FormConfig, identity: IdentityGenerator?, onError: ErrorHandler?): DocumentEditor =
    load(document, config.validateSchema, identity, onError, null)

fun editorOf(json: String, config: FormConfig, identity: IdentityGenerator?, onError: ErrorHandler?): DocumentEditor =
    load(parse(json), config.validateSchema, identity, onError, null)

fun editorOf(bytes: ByteArray, config: FormConfig, identity: IdentityGenerator?, onError: ErrorHandler?): DocumentEditor =
    editorOf(bytes.decodeToString(), config, identity, onError)

fun editorOf(
    document: Document,
    validateSchema: Boolean,
    identity: IdentityGenerator?,
    layout: LayoutConfig?,
    functions: ((ResolutionResourceBuilder) -> Unit)?,
    onError: ErrorHandler?,
    onChange: ((DocumentEditor, ChangeEvent) -> Unit)?,
): DocumentEditor {
    // The callback runs once, on a new builder, before the document is loaded.
    functions?.invoke(ResolutionResourceBuilder())
    return load(document, validateSchema, identity, onError, onChange)
}

fun editorOf(
    json: String,
    validateSchema: Boolean,
    identity: IdentityGenerator?,
    layout: LayoutConfig?,
    functions: ((ResolutionResourceBuilder) -> Unit)?,
    onError: ErrorHandler?,
    onChange: ((DocumentEditor, ChangeEvent) -> Unit)?,
): DocumentEditor {
    functions?.invoke(ResolutionResourceBuilder())
    return load(parse(json), validateSchema, identity, onError, onChange)
}

fun editorOf(
    bytes: ByteArray,
    validateSchema: Boolean,
    identity: IdentityGenerator?,
    layout: LayoutConfig?,
    functions: ((ResolutionResourceBuilder) -> Unit)?,
    onError: ErrorHandler?,
    onChange: ((DocumentEditor, ChangeEvent) -> Unit)?,
): DocumentEditor = editorOf(bytes.decodeToString(), validateSchema, identity, layout, functions, onError, onChange)

/** The parsed document, or null when the text is not a JSON object. */
private fun parse(json: String): Document? =
    runCatching { Document(Json.parseToJsonElement(json).jsonObject) }.getOrNull()

private fun load(
    document: Document?,
    validateSchema: Boolean,
    identity: IdentityGenerator?,
    onError: ErrorHandler?,
    onChange: ((DocumentEditor, ChangeEvent) -> Unit)?,
): DocumentEditor {
    // A document that failed to parse is an error whether or not validateSchema is set; otherwise
    // the schema is checked only when asked.
    val error = when {
        document == null -> schemaError("ERROR_SCHEMA_VALIDATION", "The document is not valid JSON", null)
        validateSchema -> validate(document)
        else -> null
    }
    error?.let { onError?.onError(it) }
    // The document is dropped whenever there is an error, so the editor has no fields or pages.
    // Without an identity generator, the default one is used.
    return DocumentEditor(document.takeIf { error == null }, error, identity ?: IdentityGenerator.Default, onChange)
}

private fun validate(document: Document): SchemaError? {
    val json = document.json
    val version = json.string("schemaVersion")
    // Only the part before the first dot is compared: "1.7" passes against "1.0" and "2.0" fails.
    // A missing version passes.
    if (version != null && version.substringBefore('.') != SDK_SCHEMA_VERSION.substringBefore('.')) {
        return schemaError("ERROR_SCHEMA_VERSION", "The document's schema version is not supported", version)
    }
    val files = json["files"] as? JsonArray
    // Needs a non-empty files array in which every file has a pages array holding only objects; a
    // file without pages fails.
    val pagesValid = files != null && files.isNotEmpty() &&
        files.all { ((it as? JsonObject)?.get("pages") as? JsonArray)?.all { page -> page is JsonObject } == true }
    // Every field must be an object with an id; a missing fields array fails.
    val fieldsValid = (json["fields"] as? JsonArray)?.all { (it as? JsonObject)?.string("id") != null } == true
    if (!pagesValid || !fieldsValid) {
        return schemaError("ERROR_SCHEMA_VALIDATION", "The document is not a valid form", version)
    }
    return null
}

/**
 * The detail records this library's version and the document's, which is null when it was not
 * given or not parsed.
 */
private fun schemaError(code: String, message: String, version: String?) =
    SchemaError(code, message, SchemaErrorDetail(SDK_SCHEMA_VERSION, version))
