/*
 * Turns upstream flow values into UI values by wrapping a downstream FlowCollector. Each class
 * accepts one input type in emit, then maps or filters the value and forwards the result
 * downstream. Inputs cover stored preferences, nullable values, counts, billing ProductDetails and
 * billing events. No state is shared; each emit call is handled on its own.
 */
package app.ui

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.billing.BillingEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class MapCollector(
  private val downstream: FlowCollector<UserPreferences>,
  dataStore: DataStoreHolder
) : FlowCollector<Preferences> {
  override suspend fun emit(value: Preferences) {
    // A missing "is_purchased" key counts as not purchased, so empty Preferences emit
    // UserPreferences(false).
    val isPurchased = value[booleanPreferencesKey("is_purchased")] ?: false
    downstream.emit(UserPreferences(isPurchased))
  }
}

class DecrementCollector<T : Any>(private val downstream: FlowCollector<T>):
  FlowCollector<T?> {
  override suspend fun emit(value: T?) {
    // Null values are dropped, so downstream only ever receives non-null items.
    if (value != null) {
      downstream.emit(value)
    }
  }

}

class PositiveCountCollector(private val downstream: FlowCollector<Boolean>):
  FlowCollector<Number> {
  override suspend fun emit(value: Number) {
    // toInt truncates toward zero, so 0.9 maps to false and 1.5 to true.
    downstream.emit(value.toInt() > 0)
  }
}

class BasePriceCollector(private val downstream: FlowCollector<String>):
  FlowCollector<ProductDetails?> {
  override suspend fun emit(value: ProductDetails?) {
    var basePrice = ""
    // A null ProductDetails also takes this branch, since its productType is null; it then emits
    // "".
    if (value?.productType != BillingClient.ProductType.SUBS) {
      // Any exception while formatting leaves basePrice as "".
      try {
        val offerDetails = value?.oneTimePurchaseOfferDetails
        if (offerDetails != null) {
          // Micros are divided by one million and shown with two decimals in English locale, e.g.
          // USD with 1990000 micros gives "USD 1.99".
          basePrice = "${value?.oneTimePurchaseOfferDetails?.priceCurrencyCode} ${
            String.format(Locale.ENGLISH, "%.2f",
              offerDetails.priceAmountMicros.div(1000_000f)
            )
          }"
        }
      } catch (ex: java.lang.Exception) {
      }
    } else {
      // Subscriptions are priced by their last (recurring) pricing phase
      try {
        // Any exception here, such as no offers, leaves "".
        basePrice = "${value!!.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.last().priceCurrencyCode} ${
          String.format(Locale.ENGLISH, "%.2f",
            value!!.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.last().priceAmountMicros.div(1000_000f)
          )
        }"
      } catch (ex: java.lang.Exception) {

      }
    }
    if (basePrice != null) {
      downstream.emit(basePrice)
    }
  }
}

class FormattedPriceCollector(private val downstream: FlowCollector<String>):
  FlowCollector<ProductDetails?> {
  override suspend fun emit(value: ProductDetails?) {
    var formattedPrice = ""
    // Non-subscription and null products emit "".
    if (value?.productType == BillingClient.ProductType.SUBS) {
      // Only subscriptions with more than one pricing phase have an introductory phase
      if (value!!.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.size > 1) {
        // This emits the first phase's billing period string, not a price.
        formattedPrice = value!!.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.first().billingPeriod
      }
    }
    if (formattedPrice != null) {
      downstream.emit(formattedPrice)
    }
  }
}

class BillingEventCollector(private val downstream: FlowCollector<Boolean>):
  FlowCollector<BillingEvent> {
  override suspend fun emit(value: BillingEvent) {
    // Only this event maps to true; every other event emits false.
    val isPurchasedEvent = value == BillingEvent.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED
    downstream.emit(isPurchasedEvent)
  }
}
