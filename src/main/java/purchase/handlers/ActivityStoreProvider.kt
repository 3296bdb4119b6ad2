/*
 * Returns the activity's view-model store when mode is 0, and its default view-model creation
 * extras for any other mode.
 */
package purchase.handlers

import com.cyvitix.billings.PurchaseActivity

class ActivityStoreProvider(val activity: PurchaseActivity, val mode: Int) :
  () -> Any {
  override fun invoke(): Any =
    when (mode) {
      0 -> activity.viewModelStore
      else -> activity.defaultViewModelCreationExtras
    }
}
