/*
 * Implements one shared one-argument lambda whose behaviour depends on kind. Kind 0 records a
 * matching survey as shown. Kinds 1 and 2 write an analytics payload or batch to a stream as JSON.
 * Kind 3 finishes a push subscription send once an identity token arrives. Kind 4 fills a lazy
 * list with player items, kind 5 handles text field edits, and any other kind seeks the player
 * while scrubbing. The three captured values and the input are cast differently per kind, so a
 * kind paired with the wrong captures fails with ClassCastException when invoked.
 */
package app.brimelio.dispatch

import analytics.AnalyticsApi
import analytics.BatchEventTypeToken
import analytics.MapTypeToken
import analytics.PushRegistration
import analytics.PushSubscription
import analytics.PushSubscriptionManager
import analytics.PushSubscriptionTypeToken
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.text.input.TextFieldValue
import androidx.media3.exoplayer.ExoPlayer
import com.google.gson.internal.bind.util.ISO8601Utils
import com.brimelio.android.surveys.SurveyProgress
import com.brimelio.internal.BrimeLioBatchEvent
import com.brimelio.surveys.BrimeLioDisplaySurvey
import java.io.FileOutputStream
import lambdas.ListIndexLambda
import o8.C_2
import ui.ItemContentLambda
import ui.ListItemLambda
import ui.PlayerScreenState
import ui.ScreenCallbacks

/**
 * Shared one-argument lambda; [kind] selects which body runs and how the
 * captured [target], [context] and [argument] are interpreted.
 */
class DispatchLambda(
    val target: Any?,
    val context: Any?,
    val argument: Any?,
    val kind: Int,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val state = target as SyncLambdaOff
                val handler = context as DecodedFrame
                val progress = argument as SurveyProgress
                val shownSurvey = input as BrimeLioDisplaySurvey
                val survey = state.survey
                // A show event for a different survey id is only logged, and nothing is recorded
                // or captured.
                if (shownSurvey.id == survey.id) {
                    // The replay session id is read before taking the lock and is attached to the
                    // event built below.
                    val replaySessionId = handler.sessionReplay?.sessionId()
                    var capture: SyncLambdaOn? = null
                    // Holding the lock makes the canShow check and the first-show bookkeeping one
                    // step, so concurrent show events cannot both pass the check before either is
                    // recorded.
                    synchronized(handler.lock) {
                        if (handler.canShow(state, state.displayMode)) {
                            handler.prepareShow()
                            // The bookkeeping runs only while shownAt is 0; otherwise the lambda
                            // does nothing more.
                            if (state.shownAt == 0L) {
                                handler.markShown(survey, progress, state.displayMode)
                                val date = handler.config.dateProvider.currentDate()
                                // The date is stored in ISO 8601 form with milliseconds, for
                                // example 2020-01-02T03:04:05.678Z.
                                handler.config.preferences?.setValue(
                                    "lastSeenSurveyDate",
                                    ISO8601Utils.format(date, true),
                                )
                                // surveysLock is taken while lock is already held, so any other
                                // code that takes both should take them in the same order.
                                synchronized(handler.surveysLock) {
                                    handler.pendingSurveys.remove(survey.id)
                                }
                                // The event is only built inside the lock and is sent after the
                                // lock is released.
                                capture = SyncLambdaOn(
                                    "survey shown",
                                    DecodedFrame.surveyProperties(survey, C_2.b, state.label),
                                    replaySessionId,
                                )
                            }
                        }
                    }
                    // Capturing outside the synchronized block keeps handler.capture from running
                    // while lock is held.
                    capture?.let { handler.capture(it) }
                } else {
                    handler.config.logger.log(
                        "Received a show event for a non-matching survey: ${shownSurvey.id} vs ${survey.id}",
                    )
                }
            }
            1 -> {
                val stream = input as java.io.OutputStream
                val api = target as AnalyticsApi
                val payload = context as Map<String, Any?>
                // The payload is prepared before serialization so that whatever prepare adds is
                // written out.
                api.prepare(payload, argument as String)
                val serializer = api.config.serializer
                val writer = stream.bufferedWriter()
                serializer.gson.toJson(payload, MapTypeToken().type, writer)
                // The writer is flushed but not closed, so the underlying stream stays open for
                // the caller to close.
                writer.flush()
            }
            2 -> {
                val stream = input as java.io.OutputStream
                val api = context as AnalyticsApi
                val date = api.config.dateProvider.currentDate()
                val batch = target as BrimeLioBatchEvent
                // sentAt is set to the current date just before serialization, so it records when
                // the batch was written rather than when it was created.
                batch.sentAt = date
                api.prepare(batch, argument as String)
                val serializer = api.config.serializer
                val writer = stream.bufferedWriter()
                serializer.gson.toJson(batch, BatchEventTypeToken().type, writer)
                // The writer is flushed and the stream is left open, as in kind 1.
                writer.flush()
            }
            3 -> {
                val manager = target as PushSubscriptionManager
                val subscription = context as PushSubscription
                val distinctId = argument as String
                val identityToken = input as String
                try {
                    if (!manager.config.optOut) {
                        val current = manager.currentSubscription()
                        // The current subscription is read again and compared by device token and
                        // app id, so a record that changed while the token was being obtained is
                        // not sent.
                        if (current == null ||
                            current.deviceToken != subscription.deviceToken ||
                            current.appId != subscription.appId
                        ) {
                            manager.config.logger.log(
                                "Push subscription send skipped: record changed during identity token mint.",
                            )
                        } else if (manager.sdk.client.distinctId() != distinctId) {
                            manager.config.logger.log(
                                "Push subscription send skipped: distinctId changed during identity token mint.",
                            )
                        } else {
                            val appId = subscription.appId
                            val allowedAppIds = manager.allowedAppIds()
                            // A missing list means every app id is allowed.
                            if (allowedAppIds != null && !allowedAppIds.contains(appId)) {
                                manager.config.logger.log(
                                    "Push subscription send skipped: app_id ${subscription.appId} is not configured for this project.",
                                )
                            } else {
                                // Any exception from this request goes to the outer catch, so none
                                // of the success steps below run.
                                manager.api.pushSubscription(
                                    "POST",
                                    distinctId,
                                    subscription.deviceToken,
                                    subscription.appId,
                                    identityToken,
                                )
                                manager.config.logger.log("Push notification token registered successfully.")
                                // After a success the failure count, the backoff and the retry
                                // flag are reset, so the next failure starts a fresh backoff.
                                manager.failureCount = 0
                                manager.backoffMs = 0L
                                manager.retryPending = false
                                // The saved copy carries the distinctId the send used and is kept
                                // in memory before any write to disk is attempted.
                                val saved = PushSubscription.withDistinctId(subscription, distinctId)
                                manager.savedSubscription = saved
                                val file = manager.subscriptionFile.value
                                if (file != null) {
                                    // A failure to write the file is only logged and does not undo
                                    // the registration already recorded in memory.
                                    try {
                                        file.parentFile?.mkdirs()
                                        FileOutputStream(file).use { stream ->
                                            val serializer = manager.config.serializer
                                            val writer = stream.bufferedWriter()
                                            serializer.gson.toJson(saved, PushSubscriptionTypeToken().type, writer)
                                            writer.flush()
                                        }
                                    } catch (e: Throwable) {
                                        manager.config.logger.log("Failed to persist push subscription: $e.")
                                    }
                                }
                                // onRegistered runs inside the outer try, so an exception it
                                // throws is also passed to handleFailure.
                                manager.onRegistered(
                                    PushRegistration(distinctId, subscription.deviceToken, subscription.appId),
                                )
                            }
                        }
                    }
                } catch (e: Throwable) {
                    manager.handleFailure(e)
                } finally {
                    // The finally block runs after every outcome, including opt-out and skipped
                    // sends, so the sending flag is cleared and the next attempt is scheduled.
                    manager.sending.set(false)
                    manager.scheduleNext()
                }
            }
            4 -> {
                val scope = input as LazyListScope
                val state = target as PlayerScreenState
                val playbackPositionMs = context as State<Long>
                val callbacks = argument as ScreenCallbacks
                // The item count and all three item lambdas are built from this one read of
                // state.items.
                val items = state.items.value as List<Any?>
                val key = ListItemLambda(1)
                val contentType = ListItemLambda(2)
                scope.items(
                    items.size,
                    ListIndexLambda(9, key, items),
                    ListIndexLambda(10, contentType, items),
                    composableLambdaInstance(
                        -632812321,
                        true,
                        ItemContentLambda(items, state, playbackPositionMs, callbacks, 1),
                    ) as (@Composable LazyItemScope.(Int) -> Unit),
                )
            }
            5 -> {
                val value = input as TextFieldValue
                val callbacks = target as ScreenCallbacks
                val fieldValue = context as MutableState<TextFieldValue>
                val text = argument as MutableState<String>
                // The field value is stored on every call so that cursor and selection changes are
                // kept.
                fieldValue.value = value
                // onQueryChanged fires only when the text differs from the stored text, so a
                // cursor move alone does not trigger it.
                if (value.text != text.value) {
                    text.value = value.text
                    callbacks.onQueryChanged(value.text)
                }
            }
            else -> {
                val position = input as Float
                val player = target as ExoPlayer
                val isScrubbing = context as MutableState<Boolean>
                val positionMs = argument as MutableState<Long>
                // The scrubbing flag is set on each position change so the rest of the screen can
                // tell a drag from normal playback.
                isScrubbing.value = true
                // toLong drops the fraction, so a position of 1234.9 becomes 1234 ms for both the
                // stored position and the seek.
                val ms = position.toLong()
                positionMs.value = ms
                player.seekTo(ms)
            }
        }
        // Each branch is run only for its side effects, so the lambda returns Unit whatever the
        // kind.
        return Unit
    }
}
