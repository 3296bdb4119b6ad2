// SCAFFOLD: stands for src/main/java/app/ui/BillingViewModel.kt until it builds (the home-screen job). Answers unpaid, as the billing service does here.
package app.ui

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.exposure.AppComponent

class BillingViewModel(val billingRepository: AppComponent) : ViewModel() {
    fun isSupported(): Boolean = false

    fun getProductDetails(sku: String): LiveData<Any?> = MutableLiveData()

    fun getProductStatus(sku: String): LiveData<Any?> = MutableLiveData()

    fun onRemoveAdClick(activity: Activity) {}
}
