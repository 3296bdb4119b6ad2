/*
 * One callable object stands in for many single-argument callbacks, and kind chooses the branch.
 * Each branch casts its argument to the type it expects, so a kind paired with the wrong argument
 * fails with ClassCastException. The branches range from event forwarding and animation views to
 * Compose draw calls and field getters.
 */
package app.ui

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.unit.dp
import analytics.EventDispatcher
import app.onboarding.colorOrange
import app.onboarding.personPath
import app.onboarding.starPath
import app.survey.VideoPlayerState
import app.colorpicker.EditorPresets
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdView
import com.cyvitix.AddMusicApplication
import com.brimelio.BrimeLioEvent
import com.yandex.div.internal.parser.JsonParsers
import java.util.UUID

/** Single-argument callbacks, selected by [kind]. */
class FunctionDispatch(
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val name = p1 as String
            val handlerThread = AddMusicApplication.waveThread
            val listeners = EventDispatcher.listeners
            // Sends the name to each registered listener with an empty parameter map.
            for (item in EventDispatcher.listeners) {
                item.onEvent(name, emptyMap())
            }
            Unit
        }
        1 -> {
            // The throwable is dropped and Unit is returned.
            val error = p1 as Throwable
            Unit
        }
        2 -> {
            val context = p1 as Context
            // Builds a looping animation view, where a repeat count of -1 repeats without end.
            // Kinds 12 and 14 build the same view.
            LottieAnimationView(context).apply {
                setAnimation(2131951619)
                setRepeatCount(-1)
                c()
            }
        }
        3 -> {
            val transitionScope = p1 as AnimatedContentTransitionScope<*>
            // Fades the new content in while the old content fades out, both over 400 ms.
            fadeIn(tween(400)) togetherWith fadeOut(tween(400))
        }
        4 -> {
            val index = p1 as Int
            // The index must lie within canvasSizes, or the indexing throws.
            EditorPresets.canvasSizes[index]
        }
        5 -> {
            val sequence = p1 as Sequence<*>
            sequence.iterator()
        }
        // Kinds 6, 10 and 15 return the argument itself, and the latter two check its type first.
        6 -> {
            p1
        }
        7 -> {
            p1 == null
        }
        8 -> {
            val scope = p1 as DrawScope
            // Each star is scaled by 12dp in pixels divided by 24, so a path drawn in a 24-unit
            // box fills 12dp. At density 2 that gives a scale of 1, and the five stars start at x
            // = 0, 28, 56, 84 and 112 px, 14dp apart.
            val tileSize = scope.run { 12.dp.toPx() } / 24f
            for (i in 0..<5) {
                val x = scope.run { 14.dp.toPx() } * i
                scope.translate(left = x) {
                    this.withTransform({ this.scale(scaleX = tileSize, scaleY = tileSize, pivot = Offset.Zero) }) {
                        this.drawPath(path = starPath, color = colorOrange)
                    }
                }
            }
            Unit
        }
        9 -> {
            val scope = p1 as DrawScope
            // The scale makes the 24-unit drawing fill the width. At a width of 48 px, the circle
            // sits at (24, 16) with a radius of 8 px.
            val s = scope.size.width / 24f
            scope.withTransform({ this.scale(scaleX = s, scaleY = s, pivot = Offset.Zero) }) {
                this.drawCircle(color = colorOrange, radius = 4f, center = Offset(12f, 8f))
                val path = personPath
                this.drawPath(path = path, color = colorOrange)
            }
            Unit
        }
        10 -> {
            val value = p1 as Long
            value
        }
        11 -> {
            JsonParsers.b(p1)
        }
        12 -> {
            val context = p1 as Context
            LottieAnimationView(context).apply {
                setAnimation(2131951619)
                setRepeatCount(-1)
                c()
            }
        }
        13 -> {
            val adView = p1 as AdView
            Unit
        }
        14 -> {
            val context = p1 as Context
            LottieAnimationView(context).apply {
                setAnimation(2131951619)
                setRepeatCount(-1)
                c()
            }
        }
        15 -> {
            val uuid = p1 as UUID
            uuid
        }
        16 -> {
            // Any thread yields true, while kind 17 yields false for any argument.
            val thread = p1 as Thread
            true
        }
        17 -> {
            false
        }
        18 -> {
            val state = p1 as VideoPlayerState
            state.primaryKey
        }
        19 -> {
            val state = p1 as VideoPlayerState
            state.secondaryKey
        }
        20 -> {
            val state = p1 as VideoPlayerState
            state.tertiaryKey
        }
        21 -> {
            val event = p1 as BrimeLioEvent
            "snapshot"
        }
        22 -> {
            val event = p1 as BrimeLioEvent
            // Kind 22 and every unlisted kind both report whether the event is a fatal exception
            // event.
            event.isFatalExceptionEvent()
        }
        23 -> {
            val state = p1 as VideoPlayerState
            state.extraKey
        }
        24 -> {
            val state = p1 as VideoPlayerState
            // The options are read, but the result is always 50.
            state.options
            50
        }
        25 -> {
            val state = p1 as VideoPlayerState
            state.primaryKey
        }
        26 -> {
            val state = p1 as VideoPlayerState
            state.secondaryKey
        }
        27 -> {
            val state = p1 as VideoPlayerState
            state.tertiaryKey
        }
        28 -> {
            val event = p1 as BrimeLioEvent
            "Event ${event.event}"
        }
        else -> {
            val event = p1 as BrimeLioEvent
            event.isFatalExceptionEvent()
        }
    }
}
