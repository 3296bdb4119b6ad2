// SCAFFOLD: stands for src/main/java/app/ui/videoplayer/DialogClickListener.java (its other kinds need the editor's
// screens) until the editor job brings it in; kind 1 (open the app's settings page, the permission dialog of
// com.bumptech.glide.f.G) copied from it.
package app.ui.videoplayer

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity

class DialogClickListener(val target: Any?, val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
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
