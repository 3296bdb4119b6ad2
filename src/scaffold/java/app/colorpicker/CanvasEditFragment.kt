// SCAFFOLD: stands for src/main/java/app/colorpicker/CanvasEditFragment.kt until the editor job brings it in; only
// the members ScreenLaunchRunnable kind 4 uses.
package app.colorpicker

import androidx.fragment.app.Fragment
import app.ui.BillingViewModel

abstract class CanvasEditFragment : Fragment() {
    abstract val billingViewModel: BillingViewModel
    abstract fun showUnlockOrPurchase()
}
