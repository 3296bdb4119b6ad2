// SCAFFOLD: stands for src/main/java/ads/proxy/TypedHolder.kt until it builds (its other kinds need classes
// not in the build yet). Copied from it: the constructors with their order of first and second, the view
// binding of kind 29 (root in first, the panel's binding in second), and the permission callback as the
// audio cutter (kind 18) takes it, where granting goes on to the save screen: the interstitial the real
// one tries first never fills, and the asked-permission bookkeeping is left out.
package ads.proxy

import android.view.View
import androidx.viewbinding.ViewBinding
import app.permission.PermissionCallback
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity

class TypedHolder : PermissionCallback, ViewBinding {
    @JvmField
    val kind: Int

    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    /** Stores `o` in `second` and `o1` in `first`. */
    constructor(i1: Int, o: Any?, o1: Any?) {
        kind = i1
        second = o
        first = o1
    }

    /** The Boolean only picks this overload; `o` goes to `first` and `o1` to `second`. */
    constructor(i1: Int, o: Any?, z1: Boolean, o1: Any?) {
        kind = i1
        first = o
        second = o1
    }

    override fun getRoot(): View = first as View

    override fun permissionGranted() {
        val activity = second as AndroidCutterAudioTrimActivity
        activity.openSaveScreen()
    }

    override fun permissionRefused() {
        second as AndroidCutterAudioTrimActivity
    }
}
