/*
 * Runs one of eleven numbered callback bodies, or a fallback for any other number, chosen by
 * branch; the invocation argument and the two captured values are cast to whatever types that body
 * expects, so pairing a branch with the wrong values fails with a ClassCastException only when the
 * callback is invoked. The bodies cover player seeking, building a volume seek bar, refreshing
 * filter list selection, shrinking text to fit, two animated Canvas drawings driven by a
 * PlaybackProgress, session replay decor view setup, survey close handling, log upload, JSON
 * request body streaming, and input submission. Nothing is kept between calls except the captured
 * objects.
 */
package app.export.ui

import android.content.Context
import android.view.View
import android.view.Window
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.I0_2
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.ui.BoostVolumeSeekBar
import com.brimelio.internal.BrimeLioFlagsRequest
import app.filter.ui.FilterItemViewHolder
import app.filter.ui.FilterListAdapter
import input.InputCallbacks
import listeners.GlobalLayoutListener
import logs.LogRecord
import network.EventListType
import network.FlagsRequestType
import network.HttpClientHolder
import app.onboarding.PlaybackProgress
import onboarding.barSpecs
import onboarding.colorBase
import onboarding.easeBounce
import onboarding.iconColor
import onboarding.iconFillBrush
import onboarding.iconPath
import onboarding.outlineIconPath
import onboarding.toPxConst
import otel.toAttributeList
import recorder.DecorViewListeners
import recorder.ReplayDrawListener
import recorder.ReplayViewState
import app.replay.DeferredAction
import replay.ReplayIntegration
import app.replay.ViewCaptureAction
import surveys.ActiveSurvey
import surveys.JsonRequestBody
import app.brimelio.dispatch.SurveyConfig
import surveys.SurveyEvent
import app.holder.BackgroundTask
import java.io.OutputStream
import java.io.OutputStreamWriter

// Each branch is a separate callback body, selected by [branch].
class SeekSliderCallback(
    @JvmField val branch: Int,
    @JvmField val captured: Any?,
    @JvmField val extra: Any?,
) : (Any?) -> Any? {

    /**
     * Returns Unit from every branch except branch 1, which returns the seek bar it builds; branch
     * 7 and the fallback ignore arg.
     */
    override fun invoke(arg: Any?): Any? {
        return when (branch) {
            0 -> {
                val position = arg as Float
                val exoPlayer = captured as ExoPlayer
                val positionMs = extra as MutableState<Int>
                // Both conversions truncate toward zero, so a slider value of 1234.9f stores 1234
                // and seeks to 1234 ms; the state is written before the seek.
                positionMs.value = position.toInt()
                exoPlayer.seekTo(position.toLong())
                Unit
            }

            1 -> {
                val context = arg as Context
                val onChange = captured as State<*>
                val onRelease = extra as State<*>
                // The max of 200 sets the bar's range; the State holders themselves, not their
                // current values, are given to the change listener.
                val bar = BoostVolumeSeekBar(context, null, 6)
                bar.setMax(200)
                bar.setOnVolumeChangeListener(M1_2(19, onChange, false, onRelease))
                bar
            }

            2 -> {
                val filterId = arg as Int
                val adapter = captured as FilterListAdapter
                val holder = extra as FilterItemViewHolder
                // The position is read when the callback fires, not when the holder was bound.
                val adapterPosition = holder.absoluteAdapterPosition
                // A filter id of 0 is handled specially: switching from id 0 to a nonzero id
                // repaints every row, with payload true only for the tapped row and false for all
                // others.
                if (adapter.selectedFilter.second == 0 && filterId != 0) {
                    adapter.selectedFilter = Pair(adapterPosition, filterId)
                    val itemCount = adapter.itemCount
                    for (i in 0 until itemCount) {
                        if (i == adapterPosition) {
                            adapter.notifyItemChanged(i, true)
                        } else {
                            adapter.notifyItemChanged(i, false)
                        }
                    }
                } else if (filterId == 0 && adapter.selectedFilter.second != 0) {
                    adapter.selectedFilter = Pair(adapterPosition, filterId)
                    val itemCount = adapter.itemCount
                    for (i in 0 until itemCount) {
                        adapter.notifyItemChanged(i, true)
                    }
                } else {
                    // Any other change (nonzero to nonzero, or 0 to 0) touches at most two rows:
                    // with selection (3, 7) and a tap on row 5 with id 9, row 3 gets false and row
                    // 5 gets true; tapping row 3 again only notifies row 3.
                    if (adapter.selectedFilter.first != adapterPosition) {
                        adapter.notifyItemChanged(adapter.selectedFilter.first, false)
                    }
                    adapter.selectedFilter = Pair(adapterPosition, filterId)
                    adapter.notifyItemChanged(adapterPosition, true)
                }
                Unit
            }

            3 -> {
                val layout = arg as TextLayoutResult
                val scale = captured as MutableFloatState
                val fitted = extra as MutableState<Boolean>
                // Each layout pass that still overflows shrinks the scale by 7 percent until it is
                // 0.6 or less; from 1.0 that takes eight passes (0.93^7 ≈ 0.602 still qualifies,
                // giving ≈ 0.560), and the next pass sets fitted even if the text still overflows.
                if (layout.hasVisualOverflow && scale.floatValue > 0.6f) {
                    scale.floatValue =
                        scale.floatValue * 0.93f
                } else {
                    fitted.value = true
                }
                Unit
            }

            4 -> {
                val scope = arg as DrawScope
                val statsCenterY = captured as MutableFloatState
                val motion = extra as PlaybackProgress
                val centerY = statsCenterY.floatValue
                // A NaN center skips all drawing for this frame.
                if (!centerY.isNaN()) {
                    with(scope) {
                        val centerX = size.width / 2f
                        val eased = motion.getFractionAt(0, 5000)?.let { easeBounce(it.toFloat()) }
                        // The eased fraction maps to alpha 0.55 to 1.0 and scale 0.94 to 1.06; an
                        // eased value of 0.5 gives alpha 0.775 and scale 1.0, and a null fraction
                        // leaves both at 1.
                        val glowAlpha = if (eased != null) eased * 0.45f + 0.55f else 1f
                        val glowScale = if (eased != null) eased * 0.12f + 0.94f else 1f
                        val glowCenter = Offset(centerX, 25.5.dp.toPx() + centerY)
                        // The vertical factor is 150/170 of the horizontal one, so the 170 dp
                        // circle is drawn as an ellipse 170 dp wide and 150 dp tall about the glow
                        // center.
                        scale(glowScale, 150f * glowScale / 170f, glowCenter) {
                            val brush = Brush.radialGradient(
                                0f to colorBase.copy(alpha = 0.2f),
                                0.6f to colorBase.copy(alpha = 0.06f),
                                1f to colorBase.copy(alpha = 0f),
                                center = glowCenter,
                                radius = 170.dp.toPx(),
                            )
                            drawCircle(brush, radius = 170.dp.toPx(), center = glowCenter, alpha = glowAlpha)
                        }

                        val barWidth = 5.dp.toPx()
                        val barStep = 8.dp.toPx()
                        val barsCenterY = centerY - 3.5.dp.toPx()
                        // The row spans size times the 8 dp step minus the 3 dp gap after the last
                        // bar, which equals the bar widths plus the gaps between them; four bars
                        // span 29 dp, starting 14.5 dp left of center.
                        var barX = centerX - (barSpecs.size * barStep - 3.dp.toPx()) / 2f
                        for (bar in barSpecs) {
                            // Each bar animates over its own 1900 ms window starting at its delay,
                            // with its height scaled between 0.5 and 1.0; a null fraction draws it
                            // at full height.
                            val barScale = motion.getFractionAt(bar.delayMs, 1900)
                                ?.let { easeBounce(it.toFloat()) * 0.5f + 0.5f } ?: 1f
                            val barHeight = bar.heightDp.dp.toPx() * barScale
                            drawRoundRect(
                                color = colorBase.copy(alpha = 0.09f),
                                topLeft = Offset(barX, barsCenterY - barHeight / 2f),
                                size = Size(barWidth, barHeight),
                                cornerRadius = CornerRadius(barWidth / 2f),
                            )
                            barX += barStep
                        }

                        val iconSize = 220.dp.toPx()
                        val clipRight = 195.dp.toPx() + centerX
                        clipRect(0f, 0f, clipRight, size.height, ClipOp.Intersect) {
                            // The icon starts 29 dp right of center and is 220 dp wide, so the
                            // clip at center plus 195 dp cuts off its rightmost 54 dp.
                            val offsetX = clipRight + 54.dp.toPx() - iconSize
                            val offsetY = centerY + 135.5.dp.toPx()
                            translate(offsetX, offsetY) {
                                // The icon path is defined on a 24x24 grid
                                val iconScale = iconSize / 24f
                                scale(iconScale, iconScale, Offset.Zero) {
                                    // The stroke width is in icon grid units, so 1.2 units scale
                                    // to about 11 dp at this size.
                                    val stroke = Stroke(
                                        width = 1.2f,
                                        cap = StrokeCap.Round,
                                        join = StrokeJoin.Round,
                                    )
                                    val strokeColor = colorBase.copy(alpha = 0.05f)
                                    drawPath(outlineIconPath, strokeColor, style = stroke)
                                    drawCircle(strokeColor, 3f, Offset(6f, 18f), style = stroke)
                                    drawCircle(strokeColor, 3f, Offset(18f, 16f), style = stroke)
                                }
                            }
                        }
                    }
                }
                Unit
            }

            5 -> {
                val scope = arg as DrawScope
                val motion = captured as PlaybackProgress
                val glowImage = extra as ImageBitmap
                with(scope) {
                    val iconSize = 40.dp.toPx()
                    val iconSpacing = 50.dp.toPx()
                    val glowInset = toPxConst.toPx()
                    // The icon path is defined on a 24x24 grid
                    val iconScale = iconSize / 24f
                    // progress is used as a fraction: icon i grows in while 5 times progress goes
                    // from i to i + 1, so at progress 0.5 icons 0 and 1 are fully shown, icon 2 is
                    // half shown and icons 3 and 4 are hidden.
                    val progress = motion.elapsedMillis(800, 1000)
                    val pulse = motion.getFractionAt(2000, 3000)?.let { easeBounce(it.toFloat()) }
                    for (i in 0 until 5) {
                        val index = i.toFloat()
                        val appear = (5 * progress - index).coerceIn(0f, 1f)
                        // The 4.8 cap fills icons 0 to 3 completely and icon 4 only to 80 percent
                        // once it has fully appeared.
                        val fill = (4.8f - index).coerceIn(0f, 1f) * appear
                        // Items scale from 0.55 to 1.0 about their own center as they appear.
                        val itemScale = appear * 0.45f + 0.55f
                        val half = iconSize / 2
                        withTransform({
                            translate(index * iconSpacing, 0f)
                            scale(itemScale, itemScale, Offset(half, half))
                        }) {
                            if (pulse != null) {
                                val pulseScale = pulse * 0.08f + 0.92f
                                scale(pulseScale, pulseScale, Offset(half, half)) {
                                    // The glow image is drawn offset up and left by the inset so
                                    // it extends past the icon's bounds; its alpha pulses between
                                    // 0.5 and 1.0 and its scale between 0.92 and 1.0.
                                    drawImage(
                                        glowImage,
                                        Offset(-glowInset, -glowInset),
                                        alpha = pulse * 0.5f + 0.5f,
                                    )
                                }
                            }
                            scale(iconScale, iconScale, Offset.Zero) {
                                drawPath(iconPath, iconColor)
                                if (fill > 0f) {
                                    // The clip width is in grid units, so the fill brush covers
                                    // the icon from the left edge up to fill times 24 units, over
                                    // the unfilled base path.
                                    clipRect(0f, 0f, fill * 24f, size.height, ClipOp.Intersect) {
                                        drawPath(iconPath, iconFillBrush)
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }

            6 -> {
                val replay = captured as ReplayIntegration
                val window = extra as Window
                val decorView = arg as View
                try {
                    val viewState = ReplayViewState()
                    val handler = replay.handler
                    val config = replay.config
                    val dateProvider = config.dateProvider
                    val delayMs = config.sessionReplayConfig.delayMs
                    val listener = DeferredAction(replay, decorView, viewState)
                    val callback = ViewCaptureAction(replay, viewState, decorView, window, 0)
                    val drawListener = ReplayDrawListener(decorView, handler, dateProvider, delayMs, listener, callback)
                    // Only the draw listener depends on c_2.L; the layout listener below is added
                    // for every decor view.
                    if (c_2.L(decorView)) {
                        decorView.viewTreeObserver?.addOnDrawListener(drawListener)
                    }
                    val layoutListener = GlobalLayoutListener(viewState, 2)
                    decorView.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
                    val listeners = DecorViewListeners(drawListener, layoutListener, viewState)
                    // The draw listener, layout listener and shared view state are stored
                    // together, keyed by decor view.
                    replay.decorViews.put(decorView, listeners)
                } catch (throwable: Throwable) {
                    // Any failure while wiring listeners is logged through the replay logger
                    // instead of reaching the caller.
                    I0_2.v(
                        "Session Replay onDecorViewReady failed: ",
                        throwable,
                        '.',
                        replay.config.logger
                    )
                }
                Unit
            }

            7 -> {
                val activeSurvey = captured as ActiveSurvey
                val surveyConfig = extra as SurveyConfig
                val survey = activeSurvey.survey
                val identityProvider = surveyConfig.identityProvider
                var closeEvent: SurveyEvent? = null
                // The distinct id is read before taking the lock.
                val distinctId = identityProvider?.currentId()
                val lock = surveyConfig.surveysConfig
                run block@{
                    synchronized(lock) {
                        // A close for a survey that is not the active one is logged and ends the
                        // block, so no event is captured and no background task starts.
                        if (!surveyConfig.isActiveSurvey(survey.id, activeSurvey.displayKey)) {
                            surveyConfig.config.logger.log("[Surveys] Received a close event for a non-active survey")
                            return@block
                        }
                        val delayMs = activeSurvey.delayMs
                        surveyConfig.syncState()
                        // canClose is consulted unless the delay is zero and the close event is
                        // suppressed; if canClose refuses, the survey stays active and is not
                        // dismissed.
                        if ((delayMs != 0L || !surveyConfig.suppressCloseEvent) && !surveyConfig.canClose(activeSurvey)) {
                            return@block
                        }
                        surveyConfig.presenter.dismiss(survey)
                        val remainingDelayMs = activeSurvey.delayMs
                        surveyConfig.syncState()
                        // The delay is read again after dismissing; a nonzero value leaves the
                        // active survey, responses and suppression flag untouched.
                        if (remainingDelayMs != 0L) {
                            return@block
                        }
                        // The responses are copied before the shared map is cleared, so the close
                        // event still carries them.
                        val responses = surveyConfig.responses.toMutableMap()
                        val suppressed = surveyConfig.suppressCloseEvent
                        surveyConfig.activeSurvey = null
                        surveyConfig.suppressCloseEvent = false
                        surveyConfig.responses.clear()
                        surveyConfig.onSurveyClosed(survey)
                        if (!suppressed) {
                            closeEvent = SurveyConfig.buildCloseEvent(activeSurvey, responses, distinctId)
                        }
                    }
                    // Capture and the background thread run outside the lock and only when the
                    // block was not left early.
                    closeEvent?.let { surveyConfig.capture(it) }
                    Thread(BackgroundTask(surveyConfig, 4)).start()
                }
                Unit
            }

            8 -> {
                val list = arg as List<LogRecord>
                val map = (extra as Lazy<Map<String, Any>>).value
                val api = captured as HttpClientHolder
                val config = api.config
                val sdkName = config.sdkName
                val sdkVersion = config.sdkVersion
                val mutableMapOf = mutableMapOf<String, Any>()
                // Resource attributes start from the lazy map, and the two SDK keys overwrite any
                // entries of the same name.
                mutableMapOf.putAll(map)
                mutableMapOf.put("telemetry.sdk.name", sdkName)
                mutableMapOf.put("telemetry.sdk.version", sdkVersion)
                val logRecords = list.map { logRecord ->
                    val mutableMapOf2 = mutableMapOf<String, Any>()
                    logRecord.distinctId?.let { attribute ->
                        mutableMapOf2.put("brimelioDistinctId", attribute)
                    }
                    logRecord.sessionId?.let { attribute ->
                        mutableMapOf2.put("sessionId", attribute)
                    }
                    logRecord.screenName?.let { attribute ->
                        mutableMapOf2.put("screen.name", attribute)
                    }
                    logRecord.appState?.let { attribute ->
                        mutableMapOf2.put("app.state", attribute)
                    }
                    val featureFlags = logRecord.featureFlags
                    if (featureFlags.isNotEmpty()) {
                        mutableMapOf2.put("feature_flags", featureFlags)
                    }
                    // The record's own attributes are added last, so they overwrite the distinct
                    // id, session, screen, app state or feature flag entries when keys collide.
                    mutableMapOf2.putAll(logRecord.attributes)
                    val mutableMapOf3 = mutableMapOf<String, Any>()
                    mutableMapOf3.put("timeUnixNano", logRecord.timeUnixNano)
                    mutableMapOf3.put("observedTimeUnixNano", logRecord.observedTimeUnixNano)
                    val severity = logRecord.severity
                    mutableMapOf3.put("severityNumber", severity.number)
                    mutableMapOf3.put("severityText", severity.text)
                    mutableMapOf3.put("body", mapOf("stringValue" to logRecord.body))
                    // The attributes key is left out entirely when no attributes were collected.
                    if (!mutableMapOf2.isEmpty()) {
                        mutableMapOf3.put("attributes", toAttributeList(mutableMapOf2))
                    }
                    logRecord.traceId?.let { attribute ->
                        mutableMapOf3.put("traceId", attribute)
                    }
                    logRecord.spanId?.let { attribute ->
                        mutableMapOf3.put("spanId", attribute)
                    }
                    logRecord.flags?.let { attribute ->
                        mutableMapOf3.put("flags", attribute.toInt())
                    }
                    mutableMapOf3
                }
                val payload = mapOf(
                    "resourceLogs" to listOf(
                        mapOf(
                            "resource" to mapOf("attributes" to toAttributeList(mutableMapOf)),
                            "scopeLogs" to listOf(
                                mapOf(
                                    "scope" to mapOf("name" to sdkName, "version" to sdkVersion),
                                    "logRecords" to logRecords,
                                )
                            ),
                        )
                    )
                )
                // The API key travels as a query parameter on the logs endpoint.
                val string = "${api.baseUrl()}/i/v1/logs?token=${config.apiKey}"
                api.execute(
                    api.request(string, "POST", JsonRequestBody(api, payload, string, 1)),
                    false
                )
                Unit
            }

            9 -> {
                val stream = arg as OutputStream
                val serializer = (captured as HttpClientHolder).config.serializer()
                // Serialization goes through a buffered UTF-8 writer; the explicit Type keeps the
                // list's element type for Gson, which a plain List class would lose.
                val writer = OutputStreamWriter(stream, Charsets.UTF_8).buffered()
                serializer.gson.toJson(extra as List<*>, EventListType().type, writer)
                // The flush pushes buffered output to the stream; the writer is not closed, so the
                // stream stays open for whoever owns it.
                writer.flush()
                Unit
            }

            10 -> {
                val stream = arg as OutputStream
                val serializer = (captured as HttpClientHolder).config.serializer()
                val writer = OutputStreamWriter(stream, Charsets.UTF_8).buffered()
                // Same streaming as branch 9, with the flags request type.
                serializer.gson.toJson(extra as BrimeLioFlagsRequest, FlagsRequestType().type, writer)
                writer.flush()
                Unit
            }

            else -> {
                val callbacks = captured as InputCallbacks
                // Submit runs before the keyboard is hidden; a null controller just skips hiding.
                callbacks.onSubmit.invoke()
                val keyboardController = extra as SoftwareKeyboardController?
                keyboardController?.hide()
                Unit
            }
        }
    }
}
