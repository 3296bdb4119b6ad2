// SCAFFOLD: stands for app.ui.PopupFeatureDialog (the rewarded-ad unlock dialog of the unlock job, missing); the members
// the de-noise preview and the extractor's watermark button (ExtractorClickListener kind 0) set before showing it.
package app.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

class PopupFeatureDialog : DialogFragment() {
    var host: ItemCallback? = null
    @JvmField var activity: FragmentActivity? = null
    @JvmField var purpose: UnlockFeature? = null
}
