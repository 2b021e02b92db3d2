package telriren.collection.full

import telriren.ComponentEvent
import telriren.Page
import telriren.editors.collection.CollectionEditor
import telriren.editors.collection.entries.LazyEntry
import telriren.editors.components.AbstractCompStringEditor
import telriren.editors.components.ComponentEditor

/**
 * 셀 편집기(`AbstractCompStringEditor`여야 함)로 셀 이벤트를 만들어 `onCapture`에 넘기고,
 * 그 결과 문자열을 돌려줍니다.
 */
internal suspend fun captureCellEvent(
    onCapture: suspend (ComponentEvent.CellEvent<out AbstractCompStringEditor>) -> String,
    cellEditor: ComponentEditor,
    entry: LazyEntry,
    editor: CollectionEditor,
    page: Page,
    documentId: String,
    documentIdentifier: String,
    fileId: String,
    fieldPositionId: String,
): String {
    // The cast throws ClassCastException before onCapture runs if cellEditor is not an
    // AbstractCompStringEditor, so only string cell editors may be passed here.
    val evt = eventOf(
        entry,
        editor,
        page,
        documentId,
        documentIdentifier,
        fileId,
        fieldPositionId,
        cellEditor as AbstractCompStringEditor
    )
    return onCapture(evt)
}
