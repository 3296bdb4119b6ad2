/*
 * Composable lambda for a flow row that calls MediaComposables.selectableRow once per tag, in list
 * order, handing the same styleClick and sharedState to every call.
 */
package app.media

import T9.o0_2
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer

class FlowTagsContent(val tags: List<String>, val styleClick: o0_2, val sharedState: o0_2) : (FlowRowScope, Composer, Int) -> Unit {
    override fun invoke(scope: FlowRowScope, composer: Composer, changedFlags: Int) {
        for (t in this.tags) {
            val sharedState = sharedState
            MediaComposables.selectableRow(t, this.styleClick, sharedState, composer, 0)
        }
    }
}
