/*
 * Packs a selector integer and three untyped slots into one Runnable so that many unrelated
 * deferred actions share a single class. The constructors only fill the slots and differ just in
 * argument order; run switches on kind and casts target, first and second to the types that branch
 * expects. A caller must therefore pair each kind with matching slot types, or the casts fail when
 * run executes. Several branches update push-subscription state on a PageItem and write it to a
 * file as JSON. Others toggle a SessionController or detach view-tree listeners, and the rest pass
 * the slots straight on to library calls.
 */
package app.tasks2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.view.View
import android.view.ViewTreeObserver

import B3.E_2

import callbacks.Completion

import com.bumptech.glide.c_2
import com.google.android.gms.internal.measurement.I0_2
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.huawei.hms.audioeditor.sdk.OnTransformCallBack
import com.huawei.hms.audioeditor.sdk.ffmepg.FFmpegCmd

import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.idsync.impl.D_2
import io.appmetrica.analytics.idsync.impl.n_2
import io.appmetrica.analytics.idsync.internal.model.RequestConfig
import io.appmetrica.analytics.impl.N0_2
import io.appmetrica.analytics.impl.d0_2
import io.appmetrica.analytics.impl.v1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails

import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.concurrent.atomic.AtomicBoolean

import frames.FrameImageView
import frames.FrameType
import observers.ObserverListeners
import push.OutOfContextTester
import push.PageItem
import push.PushSubscription
import push.ReRegisterSubscriptionType
import push.SubscriptionType
import tracking.SessionController
import app.util.ModeHolder

// Runs one of several deferred actions, selected by [kind].
@Suppress("UNCHECKED_CAST")
class TaskRunnable : Runnable {
    /**
     * Selects the branch of run: 0 to 14 pick specific actions, and every other value, including
     * negatives, falls to the last branch.
     */
    @JvmField val kind: Int
    /**
     * Receiver of the chosen action in most branches; its required type depends entirely on kind.
     */
    @JvmField val target: Any?
    @JvmField val second: Any?
    @JvmField val first: Any?

    constructor(kind: Int, first: String?, target: Any?, second: Any?) {
        // Types first as String, so this form only suits kinds whose first slot is a string, such
        // as 0, 6 and 10.
        this.kind = kind
        this.target = target
        this.second = second
        this.first = first
    }

    /**
     * Fills the same fields as the other constructor with kind last and first untyped, so swapping
     * target and first here silently changes what run receives.
     */
    constructor(target: Any?, first: Any?, second: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.first = first
        this.second = second
    }

    override fun run(): Unit {
        when (kind) {
            0 -> {
                val key = first as String?
                val value = second as String?
                val reporter = (target as ProgressCallback).reporter
                // A rejected key or value raises IllegalArgumentException, which is rethrown only
                // for debuggable apps; otherwise, or when context is null, the entry is dropped
                // silently.
                try {
                    (reporter.metadata.customKeys as ModeHolder).tryPut(key, value)
                } catch (e: IllegalArgumentException) {
                    val context = reporter.context
                    if (context != null &&
                        (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    ) {
                        throw e
                    }
                }
            }

            // Kinds 1 to 4, 11 and 12 only cast the slots and pass them on, and the slot order
            // differs per branch: kind 1 passes second before first, while kind 2 passes first
            // before second.
            1 -> N0_2.a(target as N0_2?, second as PluginErrorDetails?, first as String?)

            2 -> d0_2.a(target as d0_2?, first as Context?, second as AppMetricaLibraryAdapterConfig?)

            3 -> {
                val `this` = target as v1_2
                val context = first as Context?
                val config = second as AppMetricaConfig?
                `this`.b(context, config)
            }

            4 -> {
                FFmpegCmd.c(target as Array<String>?, first as AtomicBoolean?, second as OnTransformCallBack?)
            }

            5 -> {
                val view = target as View
                // Listeners are detached only from an attached view that passes c_2.L; otherwise
                // the task does nothing.
                if (c_2.L(view) && view.isAttachedToWindow) {
                    var failure: Throwable? = null
                    var observer: ViewTreeObserver? = null
                    // Fetching the observer can throw, so the error is kept in failure and
                    // reported the same way as a failed removal.
                    try {
                        observer = view.viewTreeObserver
                    } catch (e: Throwable) {
                        failure = e
                    }
                    if (failure == null) {
                        val listeners = first as ObserverListeners
                        try {
                            // A null observer leaves the draw listener in place, while the global
                            // layout listener, when set, is removed through a freshly fetched
                            // observer.
                            observer?.removeOnDrawListener(listeners.drawListener)
                            val globalLayoutListener = listeners.globalLayoutListener
                            if (globalLayoutListener != null) {
                                view.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                            }
                            // Returning on success leaves the report below for the error paths
                            // only.
                            return
                        } catch (e: Throwable) {
                            failure = e
                        }
                    }
                    // Reached only after a caught throwable, so failure is non-null here; second
                    // must be a SessionController for its logger to be read.
                    I0_2.v(
                        "Removing the viewTreeObserver failed: ",
                        failure, '.',
                        (second as SessionController).config.logger,
                    )
                }
            }

            6 -> {
                val `this` = target as SessionController
                val viewVisiblePercentQuad = second as OutOfContextTester?
                val visibleBounds = first as String
                // Every path that finds the controller active switches it off, but it is disabled
                // only when ready and an enabled tester matches visibleBounds.
                if (`this`.isReady()) {
                    if (viewVisiblePercentQuad != null && viewVisiblePercentQuad.enabled &&
                        viewVisiblePercentQuad.matches(visibleBounds)
                    ) {
                        if (`this`.active) `this`.applyActive(false)
                        `this`.applyEnabled(false)
                    } else if (`this`.active) `this`.applyActive(false)
                } else if (`this`.active) `this`.applyActive(false)
            }

            7 -> {
                val `this` = target as FrameImageView
                val bitmap = first as Bitmap
                val timeLine = second as FrameType
                // first and second are non-null casts, so a null in either slot throws before the
                // image changes.
                `this`.setImageBitmap(bitmap)
                `this`.frameType = timeLine
            }

            8 -> {
                val intent = first as Intent?
                val tcs = second as G1.i_2
                val `this` = target as EnhancedIntentService
                // b(null) on tcs runs whether c returns or throws, and any exception from c still
                // propagates out of run.
                try {
                    `this`.c(intent)
                } finally {
                    tcs.b(null)
                }
            }

            9 -> {
                val `this` = target as PageItem
                val appIds = first as Set<String?>
                val completion = second as Completion
                try {
                    val current = `this`.loadSubscription()
                    // Only a stored subscription whose appId is in appIds is acted on: with appIds
                    // {"a"}, a stored appId "a" re-registers, while "b" leaves everything
                    // untouched.
                    if (current != null && appIds.contains(current.appId())) {
                        if (current.token() != null) {
                            // The token-cleared copy becomes the in-memory subscription before the
                            // write, so memory is updated even if the write fails.
                            val updated = PushSubscription.copyWithToken(current, null)
                            `this`.subscription = updated
                            val value = `this`.subscriptionFile.value
                            if (value != null) {
                                try {
                                    value.parentFile?.mkdirs()
                                    FileOutputStream(value).use { stream ->
                                        val jsonHolder = `this`.host.jsonHolder()
                                        // The writer is flushed but never closed, so the flush is
                                        // what pushes its 8192-char buffer into the stream before
                                        // use closes it.
                                        val writer = BufferedWriter(OutputStreamWriter(stream, R9.a_2.a), 8192)
                                        jsonHolder.gson.toJson(updated, ReRegisterSubscriptionType().type, writer)
                                        writer.flush()
                                    }
                                } catch (e: Throwable) {
                                    // A failed write is only logged, and re-registration below
                                    // still proceeds.
                                    `this`.host.logger.log("Failed to persist push subscription: " + e + ".")
                                }
                            }
                        }
                        // Retry bookkeeping is reset so that register(true) starts from zeroed
                        // counters and cleared flags.
                        `this`.failures = 0
                        `this`.lastAttempt = 0L
                        `this`.sent = false
                        `this`.pending = false
                        `this`.host.logger.log("Push app_id " + current.appId() + " became registerable; re-registering.")
                        `this`.register(true)
                    }
                } finally {
                    // completion runs on every exit, including when loading the subscription or
                    // register throws.
                    completion.invoke()
                }
            }

            10 -> {
                val `this` = target as PageItem
                val newProviderId = first as String
                val newConsumerId = second as String
                val prev = `this`.loadSubscription()
                // Nothing changes when provider and app match and the stored token equals the
                // current push token; a null stored token never counts as matching.
                if (prev != null && prev.providerId() == newProviderId && prev.appId() == newConsumerId &&
                    prev.token() != null && prev.token() == `this`.config.pushTokens.currentToken()
                ) {
                    return
                }
                // True when provider and app match but the token is absent or stale: a stored (p,
                // a, "old") with current token "new" gives true, and a stored appId "b" gives
                // false.
                val replacingSubscription = prev != null && prev.providerId() == newProviderId &&
                    prev.appId() == newConsumerId
                // Every change that gets past the early return stores a model with a null token
                // and sets needsSync.
                val newModel = PushSubscription(newProviderId, newConsumerId, null)
                `this`.subscription = newModel
                `this`.needsSync = true
                val value = `this`.subscriptionFile.value
                if (value != null) {
                    try {
                        value.parentFile?.mkdirs()
                        FileOutputStream(value).use { stream ->
                            val jsonHolder = `this`.host.jsonHolder()
                            val writer = BufferedWriter(OutputStreamWriter(stream, R9.a_2.a), 8192)
                            jsonHolder.gson.toJson(newModel, SubscriptionType().type, writer)
                            writer.flush()
                        }
                    } catch (e: Throwable) {
                        // Unlike kind 9, write failures here go to I0_2.v with the host logger,
                        // and the in-memory model and register still proceed.
                        I0_2.v("Failed to persist push subscription: ", e, '.', `this`.host.logger)
                    }
                }
                // Counters are reset only for a different provider or app, so replacing the token
                // on the same ids keeps the failure and attempt history.
                if (!replacingSubscription) {
                    `this`.failures = 0
                    `this`.lastAttempt = 0L
                    `this`.sent = false
                    `this`.pending = false
                }
                // The (p, a, "old") case above calls register(false), while a new provider/app
                // pair calls register(true).
                `this`.register(!replacingSubscription)
            }

            11 -> n_2.a(target as D_2?, first as n_2?, second as RequestConfig?)

            12 -> {
                SessionManager.c(target as SessionManager?, first as Context?, second as PerfSession?)
            }

            13 -> {
                // Kinds 13, 14 and the default share one pattern: create a builder with B3.v_2.D,
                // call i, set one value from first on builder.c, then pass the builder and second
                // to d on target.
                val `this` = target as z3.f
                val builder = B3.v_2.D()
                builder.i()
                B3.v_2.y(builder.c as B3.v_2, first as B3.o_2?)
                `this`.d(builder, second as B3.i_2?)
            }

            14 -> {
                val `this` = target as z3.f
                val builder = B3.v_2.D()
                builder.i()
                // Kind 14 follows the same steps as kind 13, setting first through z instead of y.
                B3.v_2.z(builder.c as B3.v_2, first as E_2?)
                `this`.d(builder, second as B3.i_2?)
            }

            else -> {
                // Any kind other than 0 to 14 lands here, so a stray kind still casts target to
                // z3.f and fails if it is anything else.
                val `this` = target as z3.f
                val builder = B3.v_2.D()
                builder.i()
                B3.v_2.A(builder.c as B3.v_2, first as B3.t_2?)
                `this`.d(builder, second as B3.i_2?)
            }
        }
    }
}
