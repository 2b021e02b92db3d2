/*
 * Groups the optional upload and delete callbacks for ImageEditor events with a required signal
 * callback over attachment lists.
 */
package telriren.image

import telriren.ComponentEvent
import telriren.Signal
import telriren.editors.image.ImageEditor
import telriren.utils.Attachment

internal data class ImageEventHandlers(
    val onUpload: (suspend (ComponentEvent<ImageEditor>.() -> List<String>))? = null,
    val onDelete: (ComponentEvent<ImageEditor>.() -> Unit)? = null,
    val onSignal: (Signal<List<Attachment>>.() -> Unit)
)
