package telriren.editors.document

import cinematic.Live
import cinematic.MutableLive
import kotlinx.serialization.json.JsonArray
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
    val id: String get() = document?.id ?: ""
    val identifier: String get() = document?.identifier ?: ""
    val fileId: String get() = file?.string("id") ?: ""
    private val file: JsonObject? get() = document?.json?.get("files")?.jsonArray?.firstOrNull()?.jsonObject

    internal val editors = LinkedHashMap<String, ComponentEditor>().apply {
        document?.json?.get("fields")?.jsonArray?.forEach { element ->
            createEditor(Field(element.jsonObject))?.let { put(it.id, it) }
        }
    }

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
        val state = pageState.value
        state.pages.firstOrNull { it.id == pageId }?.let { pageState.value = state.copy(page = it) }
    }

    internal fun createEditor(field: Field): ComponentEditor? {
        val listener = { editor: ComponentEditor, value: Any? -> onChange?.invoke(this, ChangeEvent(editor, value)); Unit }
        val value = field.value
        val text = (value as? JsonPrimitive)?.contentOrNullSafe()
        return when (field.type) {
            "text", "textarea", "block" -> TextEditor(field, text, listener)
            "barcode" -> BarcodeEditor(field, text, listener)
            "number" -> NumberEditor(field, (value as? JsonPrimitive)?.doubleOrNull, listener)
            "date" -> DateEditor(field, (value as? JsonPrimitive)?.longOrNull, listener)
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

    private fun Field.options(): List<Option> = json["options"]?.jsonArray?.map {
        val o = it.jsonObject
        Option(o.string("id") ?: "", o.string("value") ?: "", (o["deleted"] as? JsonPrimitive)?.content == "true")
    } ?: emptyList()
}
