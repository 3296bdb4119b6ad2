// SCAFFOLD: stands for app.ui.PopupFeatureDialog (the rewarded-ad unlock dialog of the unlock job, missing); the members the de-noise preview sets before showing it.
package app.ui

import androidx.fragment.app.DialogFragment

class PopupFeatureDialog : DialogFragment() {
    var host: ItemCallback? = null
    var purpose: UnlockFeature? = null
}
