package telriren.editors.chart

import telriren.Field
import telriren.editors.components.ChangeListener
import telriren.editors.components.ValueEditor
import kotlinx.serialization.json.JsonElement

/** A chart field; its value (the chart's lines) is kept as the form gives it. */
class ChartEditor(component: Field, initial: JsonElement?, onChanged: ChangeListener?) :
    ValueEditor<JsonElement?>(component, initial, onChanged)
