/*
 * Turns a decorator interaction into a cell focus event for the held row and passes it to the
 * optional onFocus callback. When that callback is null, invoking this does nothing.
 */
package telriren.table.full.tabular

import telriren.ComponentEvent
import telriren.Decorator
import telriren.FieldPosition
import telriren.Page
import telriren.editors.table.RowManager
import telriren.editors.table.TableEditor
import telriren.events.Target

internal class DecoratorHandler(
  private val onFocus: ((ComponentEvent.CellEvent<*>) -> Unit)?,
  private val page: Page,
  private val row: RowManager,
  private val documentId: String,
  private val documentIdentifier: String,
  private val editor: TableEditor,
  private val fileId: String?,
  private val position: FieldPosition?,
) : (Decorator) -> Unit {
  override fun invoke(decorator: Decorator) {
    // The row list holds only this row's id, and a null field position is sent as an empty id.
    onFocus?.invoke(
      ComponentEvent.CellEvent(
        null,
        page,
        listOf(row.row.id),
        null,
        null,
        documentId,
        documentIdentifier,
        editor.id,
        editor.identifier,
        page.id,
        fileId,
        position?.id ?: "",
        // A decorator without an action reports a plain field focus
        (decorator.action ?: "").ifEmpty { Target.FieldFocus.value },
      ),
    )
  }
}
