/*
 * Turns a loaded form document into field editors and a live page list. Fields are read once from
 * `"fields"`; each gets an editor from createEditor, keyed by id in document order. Pages come
 * from the first entry of `"files"`, and Fields finds a page's editors through its field
 * positions. Page changes replace the whole PageCollectionState, and copyPage also creates editors
 * for the copied fields. Every editor, nested table cells included, reports value changes to
 * onChange as a ChangeEvent.
 */
package telriren.editors.document

import cinematic.Live
import cinematic.MutableLive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import telriren.Document
import telriren.Error
import telriren.Field
import telriren.IdentityGenerator
import telriren.Page
import telriren.collections.PageCollectionState
import telriren.contentOrNullSafe
import telriren.editors.barcode.BarcodeEditor
import telriren.editors.chart.ChartEditor
import telriren.editors.collection.CollectionEditor
import telriren.editors.components.ComponentEditor
import telriren.editors.date.DateEditor
import telriren.editors.dropdown.DropdownEditor
import telriren.editors.image.ImageEditor
import telriren.editors.multi_select.MultiSelectEditor
import telriren.editors.number.NumberEditor
import telriren.editors.signature.SignatureEditor
import telriren.editors.table.TableEditor
import telriren.editors.text.TextEditor
import telriren.events.ChangeEvent
import telriren.string
import telriren.table.TableSchema
import telriren.utils.Attachment
import telriren.utils.Option

/** How the form is laid out on the screen. */
class LayoutConfig {
    companion object {
        fun convenientMobile(): LayoutConfig = LayoutConfig()
    }
}

/**
 * The editor of a whole form document: its pages and an editor for each field. A document that could
 * not be loaded gives an editor with [error] set and no pages.
 */
class DocumentEditor internal constructor(
    val document: Document?,
    val error: Error?,
    internal val identity: IdentityGenerator,
    private val onChange: ((DocumentEditor, ChangeEvent) -> Unit)?,
) {
    /**
     * Empty when no document was loaded.
     */
    val id: String get() = document?.id ?: ""
    val identifier: String get() = document?.identifier ?: ""
    /**
     * Empty when there is no document, no file or no id.
     */
    val fileId: String get() = file?.string("id") ?: ""
    /**
     * Only the first entry of `"files"` is read.
     */
    private val file: JsonObject? get() = document?.json?.get("files")?.jsonArray?.firstOrNull()?.jsonObject

    /**
     * Built at construction in document order. A field whose type createEditor does not know is
     * left out. A later field with a repeated id replaces the earlier editor but keeps the first
     * one's place in the order.
     */
    internal val editors = LinkedHashMap<String, ComponentEditor>().apply {
        document?.json?.get("fields")?.jsonArray?.forEach { element ->
            createEditor(Field(element.jsonObject))?.let { put(it.id, it) }
        }
    }

    /**
     * The first page starts as current; with no pages, the current page is null.
     */
    private val pageState = MutableLive(
        (file?.get("pages")?.jsonArray?.map { Page.from(it.jsonObject) } ?: emptyList()).let {
            PageCollectionState(it, it.firstOrNull())
        },
    )

    /** The pages, and the one shown now. */
    val pages: Live<PageCollectionState> get() = pageState

    val fields = Fields()

    inner class Fields {
        /** The editors of the fields that page [pageId] places, in page order. */
        fun from(pageId: String): List<ComponentEditor> =
            pageState.value.pages.firstOrNull { it.id == pageId }?.fieldPositions
                ?.mapNotNull { editors[it.field] } ?: emptyList()

        operator fun get(fieldId: String): ComponentEditor? = editors[fieldId]
    }

    /** Makes page [pageId] the current one. */
    fun select(pageId: String) {
        // An unknown id leaves the state as it is.
        val state = pageState.value
        state.pages.firstOrNull { it.id == pageId }?.let { pageState.value = state.copy(page = it) }
    }

    /**
     * Puts a copy of page [pageId] right after it. The copy's positions and fields get new ids; its fields
     * hold the original's values when [withValues], and no value otherwise but a block's printed text.
     */
    fun copyPage(pageId: String, withValues: Boolean) {
        val state = pageState.value
        // An unknown page id does nothing.
        val index = state.pages.indexOfFirst { it.id == pageId }.takeIf { it >= 0 } ?: return
        val page = state.pages[index]
        // Maps each original field id to its copy's id, so a field placed twice on the page gets
        // one copy, placed twice.
        val fieldIds = HashMap<String, String>()
        val positions = page.fieldPositions.map { position ->
            val fieldId = fieldIds.getOrPut(position.field) {
                // The editor is built inside getOrPut, so only a field's first position makes it.
                // A field with no editor still gets a new id but no editor.
                identity.generate().also { id ->
                    editors[position.field]?.let { original ->
                        val value = original.state.value.data.takeIf { withValues || original.component.type == "block" }?.let(::toJson)
                        // The original's stored value is dropped first and the new one added only
                        // when present, so a copy without values starts empty.
                        val json = original.component.json + ("id" to JsonPrimitive(id)) - "value"
                        createEditor(Field(JsonObject(if (value == null) json else json + ("value" to value))))
                            ?.let { editors[id] = it }
                    }
                }
            }
            // Each position gets a new id of its own as well as pointing to the copied field.
            position.copy(identity.generate(), fieldId)
        }
        val copy = Page(identity.generate(), page.name, page.copyable, page.deletable, positions)
        // The copy goes right after the original; the current page does not change.
        pageState.value = state.copy(pages = state.pages.toMutableList().apply { add(index + 1, copy) })
    }

    /** Removes page [pageId] unless it is the only one; when it was current, the page now at its place (or the last) is. */
    fun deletePage(pageId: String) {
        val state = pageState.value
        val index = state.pages.indexOfFirst { it.id == pageId }
        // An unknown id or a single remaining page stops here, so this method never removes the
        // last page.
        if (index < 0 || state.pages.size < 2) return
        val rest = state.pages.filterIndexed { i, _ -> i != index }
        // Example: pages A, B, C with B current; deleting B leaves A, C, and C at index 1 becomes
        // current. Deleting a current C leaves A, B; index 2 is coerced to 1, so B becomes
        // current.
        val current = if (state.page?.id == pageId) rest[index.coerceAtMost(rest.lastIndex)] else state.page
        pageState.value = PageCollectionState(rest, current)
    }

    /**
     * Turns an editor's value back into JSON for a copied field. Numbers stay numbers and
     * attachments become objects with id and url. Lists convert item by item, and anything else,
     * strings included, becomes its toString text.
     */
    private fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is Number -> JsonPrimitive(value)
        is Attachment -> JsonObject(mapOf("id" to JsonPrimitive(value.id), "url" to JsonPrimitive(value.url)))
        is List<*> -> JsonArray(value.map(::toJson))
        else -> JsonPrimitive(value.toString())
    }

    /**
     * Picks the editor by `"type"`, and unknown types give null. Table and collection editors
     * receive this function, so their cells get editors the same way. All editors share one
     * listener that reports to onChange.
     */
    internal fun createEditor(field: Field): ComponentEditor? {
        // Ends with Unit so the lambda's type matches ChangeListener.
        val listener = { editor: ComponentEditor, value: Any? -> onChange?.invoke(this, ChangeEvent(editor, value)); Unit }
        val value = field.value
        val primitive = value as? JsonPrimitive
        // A value that is not a JSON primitive gives a null text.
        val text = primitive?.contentOrNullSafe()
        // number and date take the primitive parsed as Double or Long, or null when it does not
        // parse. multiSelect and image read arrays; a non-array gives null or an empty list.
        return when (field.type) {
            "text", "textarea", "block" -> TextEditor(field, text, listener)
            "barcode" -> BarcodeEditor(field, text, listener)
            "number" -> NumberEditor(field, primitive?.doubleOrNull, listener)
            "date" -> DateEditor(field, primitive?.longOrNull, listener)
            "dropdown" -> DropdownEditor(field, field.options(), text, listener)
            "multiSelect" -> MultiSelectEditor(
                field, field.options(), (value as? JsonArray)?.map { it.jsonPrimitive.content }, listener,
            )
            "image" -> ImageEditor(
                field,
                (value as? JsonArray)?.map { Attachment(it.jsonObject.string("id") ?: "", it.jsonObject.string("url") ?: "") }
                    ?: emptyList(),
                listener,
            )
            "signature" -> SignatureEditor(field, text, listener)
            "chart" -> ChartEditor(field, value, listener)
            "table" -> TableEditor(TableSchema(field.json), ::createEditor, listener)
            "collection" -> CollectionEditor(field, ::createEditor, listener)
            else -> null
        }
    }

    /**
     * An option without an id or value gets empty text. It counts as deleted only when `"deleted"`
     * is the boolean true or the string "true".
     */
    private fun Field.options(): List<Option> = json["options"]?.jsonArray?.map {
        val o = it.jsonObject
        Option(o.string("id") ?: "", o.string("value") ?: "", (o["deleted"] as? JsonPrimitive)?.content == "true")
    } ?: emptyList()
}
