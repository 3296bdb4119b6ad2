/*
 * Observes a price string and stores it on the activity: mode 0 handles the yearly price and any
 * other mode the monthly one. Each branch trims and parses the value, notifies the activity,
 * normalises the stored text, then updates the price text and refreshes the trial text when that
 * plan's card is activated.
 */
package purchase.handlers

import androidx.lifecycle.Observer
import com.cyvitix.billings.PurchaseActivity
import java.util.Locale

class PriceChangeObserver(val activity: PurchaseActivity, val mode: Int) : Observer<String?> {
  override fun onChanged(value: String?) {
    with(activity) {
      when (mode) {
        // A null value fails the !! check and, like a parse failure, lands in the catch, so the
        // remaining steps of that branch are skipped while fields already assigned keep their new
        // values.
        0 -> try {
          yearlyPriceText = value!!.trim()
          // Monthly equivalent of the yearly price
          yearlyPricePerMonth = PurchaseActivity.parsePrice(yearlyPriceText) / 12
          onPricesChanged()
          yearlyPriceText = PurchaseActivity.validatePrice(yearlyPriceText)
          updateYearlyPriceText()
          if (binding.content.yearlyCard.isActivated) {
            showYearlyTrialText(yearlyPriceText)
          }
        } catch (e: Exception) {
          // Ignore invalid price values
        }

        else -> try {
          monthlyPriceText = value!!.trim()
          monthlyPrice = PurchaseActivity.parsePrice(monthlyPriceText)
          String.format(Locale.ENGLISH, "%.0f", 50.0f)
          onPricesChanged()
          monthlyPriceText = PurchaseActivity.validatePrice(monthlyPriceText)
          val price = monthlyPriceText
          binding.content.monthlyPriceView.text = getString(2132017909, price)
          if (binding.content.monthlyCard.isActivated) {
            showMonthlyTrialText(monthlyPriceText)
          }
        } catch (e: Exception) {
          // Ignore invalid price values
        }
      }
    }
  }
}
