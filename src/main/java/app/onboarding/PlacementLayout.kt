/*
 * Lays the children out as a vertical stack: each top is the previous child's bottom plus this
 * child's own gap, and the horizontal position comes from the b_2.e call with the full max width.
 */
package app.onboarding

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

/** Placement callback: stacks the placeables top to bottom, adding each one's gap before it. */
class PlacementLayout(private val constraints: Long, private val placeables: ArrayList<Placeable>, private val gaps: ArrayList<Number>) : (Any?) -> Any {
    override fun invoke(a: Any?): Any {
        val placementScope = a as Placeable.PlacementScope
        var accumulated = 0
        for ((i, child) in placeables.withIndex()) {
            // gaps is indexed per child, so it needs an entry for each placeable; heights 40 and
            // 20 with gaps 8 and 4 give tops 8 and 52.
            val crossStart = accumulated + gaps[i].toInt()
            val crossSize = child.height
            with(placementScope) {
                child.place(androidx.compose.material3.b_2.e(child, Constraints(constraints).maxWidth, 2), crossStart)
            }
            accumulated = crossStart + crossSize
        }
        return Unit
    }
}
