/*
 * Restartable composable body that draws the thumbnail of one media entry; both kind branches make
 * the same call.
 */
package app.media

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ItemContentLambda(val item: MediaEntry2, val changedFlags: Int, val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        when(this.kind) {
            // The invoke's own changed argument is ignored; the captured flags are reused with bit
            // 1 set through updateChangedFlags, which forces the callee to recompose on restart.
            0 -> MediaComposables.thumbnailImage(this.item, composer, updateChangedFlags(changedFlags or 1))
            else -> MediaComposables.thumbnailImage(this.item, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
