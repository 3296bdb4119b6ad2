package app.export.ui

import android.content.ContentValues
import android.media.AudioTrack
import android.os.Handler
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import callbacks.TokenCallback
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.save.SaveActivity
import app.deviceinfo.DeviceInfoLayoutListener
import app.deviceinfo.DeviceInfoView
import app.media3.DeviceInfoFiles
import push.IdentityToken
import push.PushRequestSender
import views.ViewUpdateTask

/** Runs one of several deferred tasks, chosen by [kind]; what each slot holds depends on the kind. */
class MultiTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) : Runnable {

    /**
     * Maps the push arguments onto the generic slots: sender goes to first, callback to second,
     * token to third, and kind is always 3.
     */
    constructor(
        token: String?,
        sender: PushRequestSender,
        userId: String?,
        deviceId: String?,
        callback: TokenCallback
    ) : this(sender, callback, token, userId, deviceId, 3)

    override fun run() {
        when (kind) {
            0 -> {
                val activity = first as SaveActivity
                // The resolver update runs on the calling thread, and the follow-up UI work is
                // posted to the main thread afterwards.
                val contentValues = second as ContentValues?
                activity.outputUri?.let { uri ->
                    activity.contentResolver.update(uri, contentValues, null, null)
                }
                val fourthText = fourth as String?
                val fifthText = fifth as String?
                val thirdText = third as String?
                activity.runOnUiThread(
                    BrokerTask(
                        activity,
                        thirdText,
                        fourthText,
                        fifthText,
                        0
                    )
                )
            }
            // Slots in order are the audio track, listener, handler, track config and condition
            // variable, forwarded to the sink.
            1 -> {
                val handler = third as Handler?
                DefaultAudioSink.a(
                    first as AudioTrack?,
                    second as AudioSink.Listener?,
                    handler,
                    fourth as AudioSink.AudioTrackConfig?,
                    fifth as ConditionVariable?
                )
            }
            2 -> {
                val info = second as DeviceInfoView?
                val text = third as String?
                val layout = fourth as ConstraintLayout?
                val listener = first as DeviceInfoLayoutListener
                // The sleep blocks the calling thread, so this kind must not run on the main
                // thread.
                try {
                    // Waits two seconds before updating the info view.
                    Thread.sleep(2000L)
                    // The info is updated off the UI thread, and only the view change is posted to
                    // the UI thread.
                    DeviceInfoFiles.saveViewAsJpeg(info!!, text)
                    (listener.host.activity as MenuActivity).runOnUiThread(ViewUpdateTask(1, layout, info))
                    (fifth as M1_2).G()
                } catch (e: InterruptedException) {
                    // On interrupt the view update and the final call are skipped.
                    e.printStackTrace()
                }
            }
            else -> {
                val token = third as String?
                val sender = first as PushRequestSender
                val userId = fourth as String?
                val deviceId = fifth as String?
                val callback = second as TokenCallback
                // A null token is still passed to the callback, and the sender's token is left
                // unchanged.
                if (token != null) {
                    // With a disabled config the token is logged as attached but never stored.
                    if (!sender.config.isDisabled) {
                        sender.identityToken = IdentityToken(token, userId, deviceId)
                    }
                    sender.config.logger.debug("Attaching freshly minted identity token to push request.")
                } else {
                    sender.config.logger.debug("No identity token attached to push request (provider completed null).")
                }
                callback.invoke(token)
            }
        }
    }
}
