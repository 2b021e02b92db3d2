/*
 * Lays out one row of a full collection table as fixed-width controls followed by the row's data
 * cells. The class is itself a function over LazyRowEntryScope: invoke adds the level indent,
 * expand button and checkbox, then the optional row number, edit and decorator controls, and
 * finally passes the cell editors to scope.items. Most of these pieces receive the same
 * isSelectedModifier, so selection styling is shared across the row. The callbacks, page and
 * document ids are never used here directly, only forwarded to the decorator and cell content.
 */
package telriren.collection.full

import androidx.compose.ui.Modifier
import telriren.ComponentEvent
import telriren.Decorator
import telriren.DecoratorConfig
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.collection.entries.RowEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.file.AbstractFileEditor
import telriren.table.Column
import telriren.table.full.lazyrow.LazyRowEntryScope
import telriren.table.full.tabular.decoratorColumnWidth

/**
 * Holds everything one row needs, so that an instance can be passed wherever a (LazyRowEntryScope)
 * -> Unit is expected. The flags showRowNumbers, showEditColumn and decorate decide which optional
 * controls are added.
 */
internal class JoyCollectionRowEntryContent(
    private val entry: LazyEntry,
    private val showRowNumbers: Boolean,
    private val showEditColumn: Boolean,
    private val decorate: Boolean,
    private val decoratorConfig: DecoratorConfig,
    private val columns: List<Column>,
    private val editor: CollectionEditor,
    private val isSelected: Boolean,
    private val readonly: Boolean,
    private val isSelectedModifier: Modifier,
    private val decorators: List<Decorator>,
    private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val page: Page,
    private val documentId: String,
    private val documentIdentifier: String,
    private val fileId: String,
    private val fieldPositionId: String,
    private val canEditInline: Boolean,
    private val onUpload: (suspend (ComponentEvent.CellEvent<out AbstractFileEditor>) -> List<String>)?,
    private val onDelete: ((ComponentEvent.CellEvent<out AbstractFileEditor>) -> Unit)?,
    private val onCapture: (suspend (ComponentEvent.CellEvent<out AbstractCompStringEditor>) -> String)?,
    private val onFieldChange: ((ComponentEvent<*>) -> Unit)?,
    private val onBlur: ((ComponentEvent.CellEvent<*>) -> Unit)?,
    private val maxAllowedSizeMB: Int?,
) : (LazyRowEntryScope) -> Unit {
    /**
     * The entry must be a RowEntry, because the cast throws ClassCastException for any other
     * LazyEntry. At level 0 the indent control has zero width, and at level 2 it is two
     * ControlWidths wide.
     */
    override fun invoke(scope: LazyRowEntryScope) {
        // Indentation grows with the row's nesting level
        scope.control(
            "level-space",
            ControlWidth * (entry as RowEntry).level,
            content = levelSpaceContent(entry),
        )

        // Unlike the row number, edit and decorator controls, the expand button and checkbox are
        // added for every row, each one ControlWidth wide.
        scope.control(
            "expand-button",
            ControlWidth,
            content = expandButtonContent(entry, editor),
        )

        // readonly and isSelected are not read by this class; they are only handed on, readonly
        // also to every cell.
        scope.control(
            "checkbox",
            ControlWidth,
            content = checkboxContent(editor, entry, isSelected, readonly, isSelectedModifier),
        )

        if (showRowNumbers) {
            scope.control(
                "row-number",
                ControlWidth,
                content = rowNumberContent(entry, isSelectedModifier),
            )
        }

        // A new TableRowEditContent is built each time this lambda runs and is rendered at once.
        if (showEditColumn) {
            scope.control(
                "edit-row",
                ControlWidth,
                content = { TableRowEditContent(isSelectedModifier, editor, entry).Content() },
            )
        }

        // The decorator control's width comes from decoratorColumnWidth applied to
        // visibleLimitInRows, so it can differ from ControlWidth.
        if (decorate) {
            scope.control(
                "row-decorator",
                decoratorColumnWidth(decoratorConfig.visibleLimitInRows),
                content = {
                    RowDecoratorsContent(
                        decorators,
                        decoratorConfig,
                        entry,
                        onFocus,
                        page,
                        editor,
                        documentId,
                        documentIdentifier,
                        fileId,
                        fieldPositionId,
                        isSelectedModifier,
                    ).Content()
                },
            )
        }

        // Columns with no editor in the row's manager are dropped, so there can be fewer cells
        // than columns. The order still follows columns.
        val cellEditors = columns.mapNotNull { column ->
            entry.manager.find(column.id)
        }
        // Cells are keyed by their editor id, not by position.
        scope.items(
            cellEditors,
            key = ComponentEditorIdSelector,
            content = {
                JoyCollectionCellContent(
                    entry,
                    isSelectedModifier,
                    readonly,
                    canEditInline,
                    onUpload,
                    editor,
                    page,
                    documentId,
                    documentIdentifier,
                    fileId,
                    fieldPositionId,
                    onDelete,
                    onCapture,
                    onFieldChange,
                    onBlur,
                    onFocus,
                    maxAllowedSizeMB,
                )(it)
            },
        )
    }
}
