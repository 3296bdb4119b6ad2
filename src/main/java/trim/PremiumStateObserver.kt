package trim

import android.view.View
import androidx.lifecycle.Observer
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity

/** Follows the premium state in the AI editor ([kind] 1): a Pro user sees no watermark button. */
class PremiumStateObserver(val activity: VideoTrimWithAiActivity, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (activity.viewModel?.isSupported() == true) activity.binding.watermarkButton.visibility = View.GONE
    }
}
