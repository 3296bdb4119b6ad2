/*
 * Defers a call to one of nine composable functions until composition. The function is chosen by
 * kind, and the three stored values are cast to that function's parameter types. The primary
 * constructor stores the values in first, second, third order. The two secondary constructors fix
 * kind at 4 and 8 and reorder their arguments so that the matching branch's casts line up.
 * invoke's first argument is the Composer; the second is unused.
 */
package app.onboarding

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import app.denoise.LoadingVariant
import app.denoise.PlayerScreen
import app.media.ItemCallback
import app.media.MediaItem2
import app.media.TopBarConfig
import app.media.VideoScreens
import callbacks.TermAction

class ScreenContentLambda(val flags: Int, val kind: Int, val first: Any?, val second: Any?, val third: Any?) :
    (Any?, Any?) -> Any {

    /**
     * Stores onNext as first and onChange as second; kind 4 passes them back to primaryButton as
     * progress, then click handler.
     */
    constructor(onChange : PlaybackProgress, onNext : () -> Unit, verticalAlignment : Modifier, flags : Int) : this(flags,
                4,
                onNext,
                onChange,
                verticalAlignment) { }

    override fun invoke(p1 : Any?, p2 : Any?) : Any {

        val composer = p1 as Composer
        val kind : Int = kind

        when (kind) {
            0 -> {
                // Every branch sets bit 0 of the stored flags before updateChangedFlags, and a
                // value that does not fit the branch's cast throws during composition.
                onboardingScreen(
                    first as () -> Unit ,
                    second as () -> Unit ,
                    third as () -> Unit ,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            1 -> {
                legalText(
                    first as () -> Unit,
                    second as () -> Unit,
                    third as Modifier,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            2 -> {
                pageCard(
                    first as PlaybackProgress ,
                    second as IndexedResource ,
                    third as Modifier,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            3 -> {
                // third must be a Compose runtime ComposableLambda here, not just any function
                // value.
                measuredLayout(
                    first as List<*>,
                    second as Modifier ,
                    third as ComposableLambda,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            4 -> {
                primaryButton(
                    second as PlaybackProgress ,
                    first as () -> Unit ,
                    third as Modifier,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            5 -> {
                PlayerScreen.ModeSwitcher(
                    first as LoadingVariant ,
                    second as (LoadingVariant) -> Unit ,
                    third as Modifier,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            6 -> {
                // second must be a BackAction here, not just any no-argument function.
                VideoScreens.videoPlayerScreen(
                    first as MediaItem2 ,second as BackAction ,
                    third as ItemCallback,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            7 -> {
                VideoScreens.selectableRow(
                    first as String,
                    second as TermAction ,
                    third as TermAction,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }

            else -> {
                // Every kind other than 0 to 7 ends here, including the 8 set by the title
                // constructor. The call reads the title from second, the config from third and the
                // click handler from first.
                VideoScreens.topBar(
                    second as String,
                    third as TopBarConfig ,
                    first as () -> Unit,
                    composer,
                    updateChangedFlags(flags or 1)
                )
            }
        }

        return Unit

    }

    /**
     * Lays out onClick, title and onProvideHint as first, second and third, the order the topBar
     * branch reads back as title, config and click handler.
     */
    constructor(title : String, onProvideHint : TopBarConfig, onClick : () -> Unit, flags : Int) : this(
        flags,
        8,
        onClick,
        title,
        onProvideHint
    ) { }

}
