package com.google.android.gms.internal.measurement

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import androidx.core.content.FileProvider
import app.media3.DeviceInfoFiles
import com.cyvitix.addmusictovideos.R
import java.io.File

/**
 * An app callback despite its package, chosen by [kind]: 13 ends the menu's feedback once its device-info
 * picture is written ([target] the menu, [extra] its progress dialog).
 */
class M1_2(val kind: Int, val target: Any?, val flag: Boolean, val extra: Any?) {
    /** A rewarded ad's reward for [target], unlocking [extra] (kind 18: the slow-motion screen's full-HD save; kind 27:
     * the AI editor's 1080p save). */
    constructor(kind: Int, target: Any?, extra: Any?) : this(kind, target, false, extra)

    fun G() {
        when (kind) {
            27 -> com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity.onFeatureUnlocked(
                target as com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity,
                extra as app.ui.UnlockFeature
            )
            13 -> {
                val activity = target as Activity
                activity.runOnUiThread {
                    (extra as Dialog).dismiss()
                    // The mail carries the picture of the device's details for the support team.
                    val picture = FileProvider.getUriForFile(
                        activity, "kgs.com.addmusictovideos", File(DeviceInfoFiles.deviceInfoImagePath)
                    )
                    val send = Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.feedback_subject))
                        .putExtra(Intent.EXTRA_STREAM, picture)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(Intent.createChooser(send, activity.getString(R.string.menu_feedback)))
                }
            }
        }
    }
}
