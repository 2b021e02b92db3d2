/*
 * Turns a list of points into one open polyline Path: the first point starts it and each later
 * point adds a straight segment.
 */
package telriren.signature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Path

/**
 * One stroke through the points in order; no points give an empty path.
 */
internal fun List<Offset>.toPath(): Path = Path().apply {
    forEachIndexed { index, point ->
        if (index == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
    }
}
