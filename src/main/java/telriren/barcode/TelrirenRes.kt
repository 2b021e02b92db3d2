/*
 * Declares the library's drawables by hand: each file name becomes a DrawableResource. The opt-in
 * covers the internal resource API these constructors use.
 */
@file:OptIn(InternalResourceApi::class)

package telriren.barcode

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/** The library's drawables, read from the classpath under composeResources/telriren/. */
internal object TelrirenRes {
    object Res {
        object drawable {
            val ic_camera: DrawableResource by lazy { drawable("ic_camera.png") }
        }

        /**
         * For example, ic_camera.png gives the id drawable:ic_camera and the path
         * composeResources/telriren/drawable/ic_camera.png, with no qualifiers and no offset or
         * size.
         */
        private fun drawable(file: String) =
            DrawableResource("drawable:${file.substringBefore('.')}", setOf(ResourceItem(emptySet(), "composeResources/telriren/drawable/$file", -1, -1)))
    }
}
