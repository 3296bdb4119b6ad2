/*
 * Defers a call to one of seven composable functions until composition. The function is chosen by
 * type, and the two stored values are cast to that function's parameter types. Types 0 to 2 pair a
 * PlaybackProgress with a float callback, a Modifier or a MutableFloatState. Type 3 takes two
 * strings, and types 4 and up call VideoScreens functions. What each stored value must hold is set
 * by the casts in the chosen branch, not by the constructor's parameter names.
 */
package app.onboarding

import app.media.ItemCallback
import app.media.MediaItem2
import app.media.PagerConfig
import app.media.VideoScreens
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class ComposableCallLambda(

    private val mode : Any?,
    private val onVideoClick: Any?,
    val flags: Int,
    val type: Int

) : (Any?, Any?) -> Any {

    override fun invoke(

        contentPadding: Any?,
        changed: Any?

    ) : Any {

        // The first argument is the Composer despite its parameter name; the second is never read.
        val composer = contentPadding as Composer
        val type = type

        // A stored value that does not fit the branch's cast throws ClassCastException during
        // composition; any type above 5 reaches searchBar.
        when (type) {
            0 -> {

                // Every branch sets bit 0 of the captured flags before updateChangedFlags, so the
                // callee always gets that bit forced on.
                ltrContent(
                    mode as PlaybackProgress,
                    onVideoClick as (Float) -> Unit,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            1 -> {

                glowIcon(
                    mode as PlaybackProgress,
                    onVideoClick as Modifier,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            2 -> {

                backgroundLayer(
                    mode as PlaybackProgress,
                    onVideoClick as MutableFloatState,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            3 -> {

                titleSubtitle(
                    mode as String,
                    onVideoClick as String,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            4 -> {

                VideoScreens.tabsPager(
                    mode as PagerState,
                    onVideoClick as ItemCallback,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            5 -> {

                VideoScreens.countBadge(
                    mode as MediaItem2,
                    onVideoClick as ItemCallback,
                    composer,
                    updateChangedFlags(flags or 1)
                )

            }
            else -> {
                VideoScreens.searchBar(
                    mode as String,
                    onVideoClick as PagerConfig,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }
        }

        return Unit
    }


}
