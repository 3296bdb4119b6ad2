/*
 * Returns a new BillingViewModel built on the given component whenever it can stand for the
 * requested class.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.exposure.AppComponent

/** Makes the screens' [BillingViewModel] on the application's billing component. */
class BillingViewModelFactory(private val billingRepository: AppComponent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for BillingViewModel and its supertypes; any other class throws
        // IllegalArgumentException here instead of failing later at the cast.
        require(modelClass.isAssignableFrom(BillingViewModel::class.java)) { "Unknown ViewModel class $modelClass" }
        return BillingViewModel(billingRepository) as T
    }
}
