/*
 * Builds a content controller for the activity's content binding, with a flag read from remote
 * config, when kind is 0, and otherwise a billing view-model factory from the application's
 * component.
 */
package purchase.handlers

import com.cyvitix.AddMusicApplication
import com.cyvitix.billings.PurchaseActivity
import remoteconfig.RemoteConfig
import app.ui.BillingViewModelFactory

// Lazily created values for PurchaseActivity
class PurchaseLazyFactory(val activity: PurchaseActivity, val kind: Int) : () -> Any {
  override fun invoke(): Any = with(activity) {
    return when (kind) {
      0 -> PurchaseContentController(
        binding.content,
        RemoteConfig.values.getBoolean("android_addmusic_yearly_trial_text_experiment")
      )
      else -> BillingViewModelFactory(
        (application as AddMusicApplication).appContainer.appComponent
      )
    }
  }
}
