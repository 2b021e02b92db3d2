/*
 * Holds one shared composable lambda for lazy lists that adds a fixed 16 dp vertical gap wherever
 * it is placed as an item.
 */
package telriren

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsComponents {
    internal val spacerItem: @Composable (LazyItemScope.() -> Unit) = {
        Spacer(Modifier.height(16.dp))
    }
}
