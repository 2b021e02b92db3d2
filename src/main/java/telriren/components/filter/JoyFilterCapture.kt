package telriren.components.filter

import androidx.compose.runtime.MutableState

/**
 * Capture-and-update orchestrator for filter signatures.
 *
 * Runs the host's capture flow, writes the captured value into the state
 * holder and passes it on to `onUpdate`.
 *
 * Behavior matrix:
 *   - `onCapture == null` → returns null, no state mutation, no callback
 *   - `onCapture` returns null → returns null, no state mutation, no callback
 *   - `onCapture` returns String → state updated, `onUpdate` fired, returns String
 *
 * @param onCapture the host's capture flow (null if not configured)
 * @param onUpdate callback receiving the captured value
 * @param value the state holder receiving the captured value
 * @return the captured value, or null if no capture occurred
 */
internal suspend fun captureAndUpdate(
    onCapture: (suspend () -> String?)?,
    onUpdate: (Any) -> Unit,
    value: MutableState<String?>
): String? {
    // The elvis return covers both a missing capture flow and a null capture, leaving state and
    // callback untouched.
    val captured = onCapture?.invoke() ?: return null
    // The holder already has the new value by the time onUpdate runs.
    value.value = captured
    onUpdate(captured)
    return captured
}
