/*
 * Runs one of several unrelated actions chosen by the kind code, treating target, first, second
 * and third as that action's arguments and casting each to the type its branch expects. Most kinds
 * pass the four values straight to a single call, while kinds 8, 10, 11 and 12 and the fallback
 * branch carry their own logic inline. Values that don't match the kind's expected types fail with
 * a ClassCastException only when run is called, not at construction. Any kind outside 0 through 12
 * falls to the fallback branch, which hands an event to a transport backend.
 */
package app.export.ui

import analytics.AnalyticsClient
import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.huawei.hms.audioeditor.sdk.UpdateCallback
import com.huawei.hms.audioeditor.sdk.download.AIModelDownloadStrategy
import com.huawei.hms.audioeditor.sdk.download.AIRemoteModel
import com.huawei.hms.network.file.api.Response
import com.huawei.hms.network.file.core.Constants
import com.cyvitix.save.SaveActivity
import com.brimelio.internal.replay.RRPluginEvent
import com.brimelio.internal.replay.capture
import com.yandex.div.core.images.DivImageDownloadCallback
import delivery.DefaultBackend
import function.Producer
import io.appmetrica.analytics.impl.H0_2
import io.appmetrica.analytics.impl.N0_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import kotlin.jvm.internal.Ref
import logcat.LogcatIntegration
import logcat.LogcatParser
import metadata.MetadataStore
import metadata.UserDataJson
import org.json.JSONObject
import persistence.EventStore
import picker.ColorPickerBinding
import replay.ReplayIntegration
import replay.ReplayKeys
import schedule.ScheduleCallback
import scheduling.EventScheduler
import tasks.TripleTask
import transport.SendContext
import transport.SendEvent
import util.IoUtils
import yads.io2
import yads.pd2
import yads.pm1
import yads.sm1
import yads.tm1
import yads.u9_2
import yads.yh0
import yads.yl1

/**
 * The kind field selects the branch in run, and what the other four fields hold depends on it. The
 * nullable casts in several branches let those arguments be null.
 */
class TaggedRunnable(val target: Any?, val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    /**
     * The url goes into first and the loader into second, which is the order the kind 3 branch
     * casts them back in.
     */
    constructor(ref: Ref.ObjectRef<*>, loader: yh0, url: String, callback: DivImageDownloadCallback) :
        this(ref, url, loader, callback, 3)

    override fun run() {
        when (kind) {
            // All three arguments are cast to non-null String, so a null here throws before the
            // call.
            0 -> (target as SaveActivity).startDenoiseRemux(first as String, second as String, third as String)
            1 -> (target as sm1).a(first as tm1?, second as pm1?, third as yl1?)
            2 -> u9_2.a(target as pd2, first as String?, second as Map<*, *>?, third as io2?)
            3 -> yh0.a(
                target as Ref.ObjectRef<*>,
                second as yh0,
                first as String?,
                third as DivImageDownloadCallback?
            )
            4 -> MediaSourceEventListener.EventDispatcher.b(
                target as MediaSourceEventListener.EventDispatcher,
                first as MediaSourceEventListener?,
                second as MediaSource.MediaPeriodId?,
                third as MediaLoadData?
            )
            5 -> com.huawei.hms.network.file.core.f.j_2.b(
                target as com.huawei.hms.network.file.core.f.j_2,
                first as Constants.ErrorCode?,
                second as Throwable?,
                third as Response?
            )
            6 -> H0_2.a(target as H0_2, first as String?, second as String?, third as String?)
            7 -> N0_2.a(
                target as N0_2,
                first as String?,
                second as String?,
                third as PluginErrorDetails?
            )
            // Kind 8 saves the user id, custom keys and list entries for the session given in
            // first.
            8 -> {
                val binding = target as ColorPickerBinding
                val sessionId = first as String
                val store = binding.metadataStore as MetadataStore
                // The user-data file is written only when the marked reference holds a non-null
                // id. Otherwise any existing file is left alone.
                if ((binding.userId as AtomicMarkableReference<*>).reference as String? != null) {
                    val userId = (binding.userId as AtomicMarkableReference<*>).reference as String?
                    val file = store.fileStore.getSessionFile(sessionId, "user-data")
                    var writer: BufferedWriter? = null
                    try {
                        val json: JSONObject = UserDataJson()
                        json.put("userId", userId)
                        val text = json.toString()
                        writer = BufferedWriter(OutputStreamWriter(FileOutputStream(file), MetadataStore.CHARSET))
                        writer.write(text)
                        writer.flush()
                    } catch (e: Exception) {
                    } finally {
                        // Closing in finally releases the stream even when the write throws. The
                        // writer stays null if the FileOutputStream could not be opened.
                        IoUtils.closeQuietly(writer)
                    }
                }
                val keys = second as Map<*, *>
                // An empty map or list skips its write entirely, so no empty section is written
                // for the session.
                if (keys.isNotEmpty()) {
                    store.writeKeyData(sessionId, keys, false)
                }
                val entries = third as List<*>
                if (entries.isNotEmpty()) {
                    store.writeListData(sessionId, entries)
                }
            }
            9 -> com.huawei.hms.audioeditor.sdk.download.impl.f.a(
                target as com.huawei.hms.audioeditor.sdk.download.impl.f,
                first as AIRemoteModel?,
                second as AIModelDownloadStrategy?,
                third as UpdateCallback?
            )
            // Kind 10 walks the Compose semantics tree of the view and appends the window bounds
            // of every node to hide into the list in third.
            10 -> {
                val view = target as View
                val integration = first as ReplayIntegration
                val completed = second as Ref.BooleanRef
                try {
                    val semanticsOwner = (view as? RootForTest)?.semanticsOwner
                    if (semanticsOwner == null) {
                        integration.config.logger.log("View is not a RootForTest: $view")
                        // Returning here leaves completed false, so the caller can tell that no
                        // scan took place.
                        return
                    }
                    for (node in semanticsOwner.getAllSemanticsNodes(true)) {
                        val hasText = node.config.contains(SemanticsProperties.Text)
                        val hasEditableText = node.config.contains(SemanticsProperties.EditableText)
                        val hasPassword = node.config.contains(SemanticsProperties.Password)
                        val hasContentDescription = node.config.contains(SemanticsProperties.ContentDescription)
                        val isMasked = ReplayIntegration.containsKey(node, ReplayKeys.maskKey)
                        // explicitly unmasked nodes are never reported
                        if (ReplayIntegration.containsKey(node, ReplayKeys.unmaskKey)) {
                            continue
                        }
                        val maskedRects = third as ArrayList<Any?>
                        if (isMasked) {
                            maskedRects.add(ReplayIntegration.toRect(node.boundsInWindow))
                        } else {
                            val config = integration.config
                            // Text or editable text is masked when maskTextInputs is on, or always
                            // for a password node. For example, with maskTextInputs off, a
                            // non-password text node passes to the content-description check
                            // instead.
                            if ((hasText || hasEditableText) && (config.maskOptions.maskTextInputs || hasPassword)) {
                                maskedRects.add(ReplayIntegration.toRect(node.boundsInWindow))
                            } else if (hasContentDescription && config.maskOptions.maskImages) {
                                maskedRects.add(ReplayIntegration.toRect(node.boundsInWindow))
                            }
                        }
                    }
                    // This is reached only when the whole traversal finishes without throwing. A
                    // partial scan leaves the flag false even though some rects may already be in
                    // the list.
                    completed.element = true
                } catch (e: Throwable) {
                    integration.config.logger.log("Session Replay findMaskableComposeWidgets (main thread) failed: $e")
                }
            }
            // Kind 11 runs a producer and hands its value back through the ObjectRef to a thread
            // waiting on the latch.
            11 -> {
                val result = target as Ref.ObjectRef<Any?>
                val block = first as Producer
                val integration = second as ReplayIntegration
                val latch = third as CountDownLatch
                try {
                    result.element = block.invoke()
                } catch (e: Throwable) {
                    // On failure the ref keeps whatever value it held before.
                    integration.config.logger.log("Session Replay main-thread hop failed: $e")
                } finally {
                    // Counting down in finally releases the waiting thread even when the producer
                    // throws, so it never blocks forever.
                    latch.countDown()
                }
            }
            // Kind 12 runs the command as a process and turns each parsed output line into a
            // console event captured by the client.
            12 -> {
                val command = target as ArrayList<String>
                val integration = first as LogcatIntegration
                val parser = second as LogcatParser
                val client = third as AnalyticsClient
                var process: Process? = null
                try {
                    process = Runtime.getRuntime().exec(command.toTypedArray())
                    val reader = BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), 8192)
                    reader.use {
                        // Clearing isRunning from elsewhere ends the loop after the line currently
                        // being read, because the do-while condition is checked after each line.
                        integration.isRunning = true
                        var line: String? = null
                        do {
                            // a failure on one line never stops reading
                            try {
                                line = reader.readLine()
                                val activeClient = integration.client
                                // skip lines while replay is off, empty lines and our own or StrictMode output
                                if (activeClient == null || !activeClient.isReplayActive() || line.isNullOrEmpty() ||
                                    line.contains("BrimeLio", false) || line.contains("StrictMode", false)
                                ) {
                                    // A continue in a do-while jumps to the condition check. A
                                    // null line at end of stream therefore both gets skipped and
                                    // ends the loop.
                                    continue
                                }
                                val entry = parser.parse(line) ?: continue
                                val data = LinkedHashMap<String, Any>()
                                data["level"] = (entry.level as String).toString()
                                val tag = (entry.tag as String?)?.trim() ?: ""
                                val message = (entry.message as String?)?.trim() ?: ""
                                // Tag and message are trimmed and joined. For example, tag " Net "
                                // and message "timeout " become "Net: timeout".
                                data["payload"] = listOf("$tag: $message")
                                // Entries without a parsed timestamp fall back to the current time
                                // from the configured date provider.
                                val timestamp = (entry.timestamp as GregorianCalendar?)?.time?.time
                                    ?: integration.config.dateProvider.currentTimeMillis()
                                listOf(RRPluginEvent("rrweb/console@1", data, timestamp)).capture(client)
                            } catch (e: Throwable) {
                            }
                        } while (line != null && integration.isRunning)
                    }
                } catch (e: Throwable) {
                } finally {
                    // The process is destroyed on every exit path, including normal end of stream.
                    process?.destroy()
                }
            }
            else -> {
                val context = first as SendContext
                val backendName = context.backendName
                val callback = second as ScheduleCallback
                val event = third as SendEvent
                val scheduler = target as EventScheduler
                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        // A missing backend is reported through the callback as an
                        // IllegalArgumentException rather than thrown.
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        val decorated = (backend as DefaultBackend).decorate(event)
                        (scheduler.guard as EventStore).runCriticalSection(TripleTask(scheduler, context, decorated, 12))
                        callback.onSchedule(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    // Any exception from lookup, decoration or the critical section goes to the
                    // callback, so the caller learns of the failure.
                    callback.onSchedule(e)
                }
            }
        }
    }
}
