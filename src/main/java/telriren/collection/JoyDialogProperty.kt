/*
 * Dialog settings that ignore taps outside the dialog and lift the platform's default width limit.
 */
package telriren.collection

import androidx.compose.ui.window.DialogProperties

val telrirenDialogProperty: DialogProperties =
    DialogProperties(
        dismissOnClickOutside = false,
        usePlatformDefaultWidth = false,
    )
