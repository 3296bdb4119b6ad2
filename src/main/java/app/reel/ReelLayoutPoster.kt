/*
 * Posts a ReelViewTask built from 23, the layout and the shared ref onto the layout, returning
 * post's result.
 */
package app.reel

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref

class ReelLayoutPoster(
    private val layout: LinearLayout,
    private val ref: Ref.ObjectRef<Any?>,
) {
    fun run(): Boolean {
        return layout.post(ReelViewTask(23, layout, ref))
    }
}
