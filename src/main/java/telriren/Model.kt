/*
 * Reads the form's JSON into typed views. Document and Field read their properties from the JSON
 * object on every access. Page and FieldPosition are parsed once by their from functions. A
 * missing key falls back to an empty string, false or null. The small readers at the end fetch one
 * key as a string, boolean or double, and treat JSON null or a non-primitive value as absent. The
 * file also holds the config, error, mode, decorator and identity types the rest of the library
 * shares.
 */
package telriren

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.util.UUID

/** The form as parsed JSON: files holding pages, and the fields the pages place. */
class Document(val json: JsonObject) {
    /**
     * These getters read the JSON again on each access; a missing id, identifier or name reads as
     * an empty string.
     */
    val id: String get() = json.string("id") ?: ""
    val identifier: String get() = json.string("identifier") ?: ""
    val name: String get() = json.string("name") ?: ""
}

/**
 * Schema validation is on unless turned off.
 */
data class FormConfig(val validateSchema: Boolean = true) {
    companion object {
        val Default = FormConfig()
    }
}

fun interface IdentityGenerator {
    fun generate(): String

    companion object {
        /**
         * Each call makes a new random UUID, drops its four dashes to leave 32 hex digits, and
         * keeps the first 24. For example 123e4567-e89b-12d3-a456-426614174000 gives
         * 123e4567e89b12d3a4564266.
         */
        val Default: IdentityGenerator = IdentityGenerator { UUID.randomUUID().toString().replace("-", "").take(24) }

        /**
         * Both Default and default would compile to a JVM getter named getDefault; renaming this
         * one avoids the clash.
         */
        @get:JvmName("defaultGenerator")
        val default: IdentityGenerator get() = Default
    }
}

/** A load error of a form; [message] is what the user is shown. */
open class Error(val message: String)

fun interface ErrorHandler {
    fun onError(error: Error)
}

/**
 * A handler that ignores every error.
 */
val NoOpErrorHandler = ErrorHandler { }

enum class Mode { fill, readonly }

/** A page of the document: its fields stand in [fieldPositions], in page order. */
class Page(
    val id: String,
    val name: String,
    val copyable: Collection<String>,
    val deletable: Boolean,
    val fieldPositions: List<FieldPosition>,
) {
    companion object {
        /**
         * JSON nulls in copyable are dropped. A copyable or fieldPositions value that is not an
         * array throws while parsing, and so does a copyable entry that is not a primitive.
         */
        fun from(json: JsonObject) = Page(
            id = json.string("id") ?: "",
            name = json.string("name") ?: "",
            copyable = json["copyable"]?.jsonArray?.mapNotNull { it.jsonPrimitive.contentOrNullSafe() } ?: emptyList(),
            deletable = json.bool("deletable") ?: false,
            fieldPositions = json["fieldPositions"]?.jsonArray?.map { FieldPosition.from(it.jsonObject) } ?: emptyList(),
        )
    }
}

/** Where and how a field is placed on a page. */
class FieldPosition(
    val id: String,
    val field: String,
    val columns: List<FieldPosition>? = null,
    val borderColor: String? = null,
    val backgroundColor: String? = null,
    val fontColor: String? = null,
    val titleFontColor: String? = null,
    val borderRadius: Double? = null,
    val borderWidth: Double? = null,
    val padding: Double? = null,
    val margin: Double? = null,
    val zIndex: Int? = null,
    val fontSize: Double? = null,
    val titleFontSize: Double? = null,
    val fontWeight: String? = null,
    val titleFontWeight: String? = null,
    val fontStyle: String? = null,
    val titleFontStyle: String? = null,
    val textDecoration: String? = null,
    val titleTextDecoration: String? = null,
    val textAlign: String? = null,
    val titleTextAlign: String? = null,
    val textTransform: String? = null,
    val titleTextTransform: String? = null,
    val textOverflow: String? = null,
) {
    /**
     * Keeps every styling value under a new id and field; the columns list is passed on as the
     * same list, not copied.
     */
    fun copy(id: String, field: String) = FieldPosition(
        id, field, columns, borderColor, backgroundColor, fontColor, titleFontColor, borderRadius, borderWidth,
        padding, margin, zIndex, fontSize, titleFontSize, fontWeight, titleFontWeight, fontStyle, titleFontStyle,
        textDecoration, titleTextDecoration, textAlign, titleTextAlign, textTransform, titleTextTransform, textOverflow,
    )

    companion object {
        // A position may name its target as field or as column, so nested column positions parse
        // with this same function, which calls itself for columns. For example {"column":"c1"}
        // gives field c1. A zIndex that is not an integer, such as 2.5, reads as null.
        fun from(json: JsonObject): FieldPosition = FieldPosition(
            id = json.string("id") ?: "",
            field = json.string("field") ?: json.string("column") ?: "",
            columns = json["columns"]?.jsonArray?.map { from(it.jsonObject) },
            borderColor = json.string("borderColor"),
            backgroundColor = json.string("backgroundColor"),
            fontColor = json.string("fontColor"),
            titleFontColor = json.string("titleFontColor"),
            borderRadius = json.double("borderRadius"),
            borderWidth = json.double("borderWidth"),
            padding = json.double("padding"),
            margin = json.double("margin"),
            zIndex = (json["zIndex"] as? JsonPrimitive)?.intOrNull,
            fontSize = json.double("fontSize"),
            titleFontSize = json.double("titleFontSize"),
            fontWeight = json.string("fontWeight"),
            titleFontWeight = json.string("titleFontWeight"),
            fontStyle = json.string("fontStyle"),
            titleFontStyle = json.string("titleFontStyle"),
            textDecoration = json.string("textDecoration"),
            titleTextDecoration = json.string("titleTextDecoration"),
            textAlign = json.string("textAlign"),
            titleTextAlign = json.string("titleTextAlign"),
            textTransform = json.string("textTransform"),
            titleTextTransform = json.string("titleTextTransform"),
            textOverflow = json.string("textOverflow"),
        )
    }
}

/** A field's tip: a short help text shown beside its label when [visible]. */
data class Tip(val title: String, val description: String, val visible: Boolean)

/** A labelled action shown on a field or a row; [action] is reported to the host as the focus target. */
data class Decorator(val label: String?, val icon: String?, val color: String?, val action: String?)

/**
 * By default at most two decorators show on a field and one on a row.
 */
data class DecoratorConfig(val visibleLimitInFields: Int = 2, val visibleLimitInRows: Int = 1)

/** A field of the document as the JSON form gives it; kind-specific parts stay in [json]. */
open class Field(val json: JsonObject) {
    val id: String get() = json.string("id") ?: ""
    /**
     * A field with no identifier uses its id instead.
     */
    val identifier: String get() = json.string("identifier") ?: id
    val type: String get() = json.string("type") ?: ""
    val title: String get() = json.string("title") ?: ""
    val required: Boolean get() = json.bool("required") ?: false
    val disabled: Boolean get() = json.bool("disabled") ?: false
    val hidden: Boolean get() = json.bool("hidden") ?: false
    val format: String? get() = json.string("format")
    val multi: Boolean get() = json.bool("multi") ?: false
    val tip: Tip?
        get() = json["tip"]?.jsonObject?.let {
            // A tip with no visible flag counts as visible, unlike the boolean flags above, which
            // default to false.
            Tip(it.string("title") ?: "", it.string("description") ?: "", it.bool("visible") ?: true)
        }
    val decorators: List<Decorator>
        get() = json["decorators"]?.jsonArray?.map {
            val o = it.jsonObject
            Decorator(o.string("label"), o.string("icon"), o.string("color"), o.string("action"))
        } ?: emptyList()
    /**
     * The raw JSON element, possibly JsonNull, or null when the key is absent.
     */
    val value get() = json["value"]
}

/** A file attached to a form, such as an image's upload. */
data class FileLink(val id: String, val url: String)

/**
 * A JSON null, an object or an array under the key all read as null.
 */
internal fun JsonObject.string(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNullSafe()
internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.double(key: String): Double? = (this[key] as? JsonPrimitive)?.doubleOrNull
/**
 * JsonNull's content is the text null, so it is checked first to give a real null instead.
 */
internal fun JsonPrimitive.contentOrNullSafe(): String? = if (this is kotlinx.serialization.json.JsonNull) null else content
