/*
 * Supplies, on each call, either the menu activity's view-model store or its default creation
 * extras, chosen by kind.
 */
package app.listeners

import com.cyvitix.addmusictovideos.activities.MenuActivity

class ActivityStoreSupplier(
    private val activity: MenuActivity,
    // 0: view model store, otherwise default creation extras
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
