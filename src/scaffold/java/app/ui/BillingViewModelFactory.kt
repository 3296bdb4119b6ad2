// SCAFFOLD: stands for app.ui.BillingViewModelFactory (missing), which the home-screen job brings in.
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.exposure.AppComponent

class BillingViewModelFactory(private val component: AppComponent) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = BillingViewModel(component) as T
}
