/*
 * Keeps one FocusManager across recompositions and rebuilds it only when readonly or onChanged
 * changes, so callers must pass a stable onChanged to keep the same manager.
 */
package telriren

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * prepare is not a remember key, so a new prepare lambda takes effect only when readonly or
 * onChanged changes.
 */
@Composable
public fun rememberFocusManager(
    readonly: Boolean = false,
    prepare: () -> Unit = {},
    onChanged: (Signal<Unit>) -> Unit
): FocusManager<Unit> = remember(readonly, onChanged) {
    FocusManager<Unit>(onChanged, readonly, prepare)
}
