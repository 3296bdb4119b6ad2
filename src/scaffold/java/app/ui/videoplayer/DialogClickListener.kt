// SCAFFOLD: stands for src/main/java/app/ui/videoplayer/DialogClickListener.java (its kind 2 needs the AI editor's
// trim fragment pieces: segment factory, effect catalog and adapter, which aren't built) until it builds; kinds 0 (the
// add-music editor's resume after a stopped recording) and 1 (open the app's settings page, the permission dialog of
// com.bumptech.glide.f.G) copied from it.
package app.ui.videoplayer

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

class DialogClickListener(val target: Any?, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> (target as com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity).resumeAfterRecord()
            1 -> {
                val activity = target as FragmentActivity
                val uri = Uri.fromParts("package", activity.packageName, null)
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                dialog.dismiss()
            }
        }
    }
}
