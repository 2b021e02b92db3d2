/*
 * Opens the picker when a press on the field is released, by collecting interactions from the
 * source in a coroutine tied to that source.
 */
package telriren.date

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import telriren.utils.Picking

// Opens the picker dialog with the initial picking whenever a press is released.
@Composable
internal fun ObservePressInteractions(
    interactionSource: MutableInteractionSource,
    initialPicking: Picking,
    picking: MutableState<Picking>,
    dialogVisible: MutableState<Boolean>,
) {
    // Keyed on interactionSource only, so a new source cancels the old collection and starts a new
    // one.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release) {
                picking.value = initialPicking
                dialogVisible.value = true
            }
        }
    }
}
