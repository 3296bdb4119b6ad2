/*
 * Supplies billing values for the dialog by kind: 0 observes the yearly product as LiveData, 1
 * gets purchases, 3 its status, any other kind its details, and 2 builds the billing view model.
 */
package app.ui

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import app.exposure.AppComponent
import com.cyvitix.AddMusicApplication

// kind selects which value of the dialog this instance supplies
class ViewModelSupplier(private val kind: Int, @JvmField val dialog: PopupFeatureDialog) :
    () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                dialog.viewModel.value.billingRepository
                    .observeProduct("kgs.com.addmusictovideos.yearly").asLiveData()
            }

            1 -> {
                dialog.viewModel.value.getPurchases()
            }

            2 -> {
                // The cast requires the activity's application to be AddMusicApplication;
                // otherwise it throws.
                val factory = BillingViewModelFactory(
                    (dialog.requireActivity()
                        .getApplication() as AddMusicApplication).appContainer
                        .appComponent
                )
                // Scoping to the activity returns the same view model for every caller in that
                // activity.
                ViewModelProvider(dialog.requireActivity(), factory).get(BillingViewModel::class.java)
            }

            3 -> {
                dialog.viewModel.value.getProductStatus("kgs.com.addmusictovideos.yearly")
            }

            else -> {
                dialog.viewModel.value.getProductDetails("kgs.com.addmusictovideos.yearly")
            }
        }
    }
}
