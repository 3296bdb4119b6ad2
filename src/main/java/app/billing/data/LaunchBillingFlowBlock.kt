package app.billing.data

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import kotlinx.coroutines.CoroutineScope

/**
 * Starts the store's purchase screen for the product in [builder]. When the user holds exactly one
 * of [upgradeSkus], the purchase replaces that subscription.
 */
class LaunchBillingFlowBlock(
    private val dataSource: GooglePlayBillingDataSource,
    private val upgradeSkus: Array<out String>,
    private val builder: BillingFlowParams.Builder,
    private val activity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val heldSubscriptions = dataSource.queryPurchasesByType(arrayOf(*upgradeSkus), BillingClient.ProductType.SUBS)
        when (heldSubscriptions.size) {
            0 -> Unit
            1 -> builder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(heldSubscriptions[0].purchaseToken)
                    .build()
            )
            else -> Log.e("LaunchBillingFlowBlock", "${heldSubscriptions.size} subscriptions held, none replaced")
        }
        dataSource.billingClient.launchBillingFlow(activity, builder.build())
    }
}
