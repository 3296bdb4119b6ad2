package app.billing.data

import app.billing.BillingEvent
import app.ui.BasePriceCollector
import app.ui.BillingEventCollector
import app.ui.FormattedPriceCollector
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * [upstream] mapped by [kind]: 0 a product's base price, 1 its introductory period (both from
 * ProductDetails), 2 whether a SKU state is "purchased and acknowledged".
 */
class ItemFlow(private val upstream: Flow<*>, private val kind: Int) : Flow<Any> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any>) {
        when (kind) {
            0 -> (upstream as Flow<ProductDetails?>).collect(BasePriceCollector(collector as FlowCollector<String>))
            1 -> (upstream as Flow<ProductDetails?>).collect(FormattedPriceCollector(collector as FlowCollector<String>))
            else -> (upstream as Flow<BillingEvent>).collect(BillingEventCollector(collector as FlowCollector<Boolean>))
        }
    }
}
