/*
 * Passes one callback value to the purchase activity, and mode picks how the value is read. Mode 0
 * takes a weekly price string, 1 a list of purchases, 2 a billing event, 3 and 4 yearly and
 * monthly trial-day strings, and any other mode weekly trial days. Each branch writes the
 * activity's price, trial or flag fields and then refreshes the matching views.
 */
package purchase.handlers

import analytics.EventDispatcher
import analytics.EventParameter
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import app.billing.BillingEvent
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.addmusictovideos.R
import com.qonversion.android.sdk.Qonversion
import app.common.DialogClickListener
import app.listeners.BoldButtonOnShowListener
import stats.Analytics
import java.util.Objects

class PurchaseEventHandler(val activity: PurchaseActivity, val mode: Int) :
  (Any?) -> Unit {
  override fun invoke(p1: Any?) {
    with(activity) {
      when (mode) {
        0 -> {
          val text = p1 as String?
          try {
            weeklyPriceText = text!!.trim()
            weeklyPriceText = PurchaseActivity.validatePrice(weeklyPriceText)
            val price = weeklyPriceText
            binding.content.weeklyPriceView.text = getString(2132017910, price)

            if (binding.content.weeklyCard.isActivated) {
              showWeeklyTrialText(weeklyPriceText)
            }
          } catch (ex: Exception) {
            // Ignore invalid price values
          }
        }

        1 -> {
          val purchases = p1 as List<*>?
          if (purchases!!.isNotEmpty()) {
            finish()
            overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
            Qonversion.shared.syncPurchases()
            purchases.toString()
            val params = listOf(
              EventParameter("source", source),
              EventParameter("launch_number", Analytics.launchCount().toString()),
              EventParameter("sku", purchases.joinToString(","))
            )
            EventDispatcher.notifyEventProperties(
              "subscription_trial_started",
              params.associateBy({ it.parameterName }, { it.value as Any })
            )
          }
          // Cleared for any non-null list, so an empty result also ends the purchase in progress.
          isPurchasing = false
        }

        2 -> {
          val event = p1 as BillingEvent?
          Objects.toString(event)
          // A restore event is handled only while a restore is in progress; which dialog appears
          // depends on whether billing is supported, and afterwards the restore flag is cleared
          // and the current selection is applied again.
          if (event == BillingEvent.PURCHASE_RESTORED && isRestoring) {
            if (billingViewModel.isSupported()) {
              AlertDialog.Builder(ContextThemeWrapper(this, 2132082692))
                .setMessage(getString(2132017913))
                .setPositiveButton(getString(2132017199), DialogClickListener(13))
                .show()
            } else {
              val dialog = AlertDialog.Builder(ContextThemeWrapper(this, 2132082692))
                .setMessage(getString(2132017914))
                .setPositiveButton(getString(2132017199), DialogClickListener(14))
                .create()
              dialog.setOnShowListener(BoldButtonOnShowListener(dialog, 1))
              dialog.show()
            }
            isRestoring = false
            updateSelection(selectedSku)
          } else if (event == BillingEvent.BILLING_UNAVAILABLE) {
            // The billing-unavailable dialog appears only when a purchase or a restore was under
            // way, but both flags are cleared either way.
            if (isPurchasing || isRestoring) {
              val title = getString(2132017239)
              val message = getString(2132017240)
              val builder = android.app.AlertDialog.Builder(ContextThemeWrapper(this, 2132082692))
              builder.setTitle(title)
              builder.setMessage(message)
              builder.setPositiveButton("Ok", DialogClickListener(15))
              builder.create().show()
            }
            isRestoring = false
            isPurchasing = false
          }
        }

        3 -> {
          val text = p1 as String?
          yearlyTrialDays = PurchaseActivity.parseTrialDays(text!!)
          updateSelection(selectedSku)

          if (binding.content.yearlyCard.isActivated) {
            showYearlyTrialText(yearlyPriceText)
          }
        }

        4 -> {
          val text = p1 as String?
          monthlyTrialDays = PurchaseActivity.parseTrialDays(text!!)
          updateSelection(selectedSku)

          if (binding.content.monthlyCard.isActivated) {
            showMonthlyTrialText(monthlyPriceText)
          }
        }

        else -> {
          val text = p1 as String?
          weeklyTrialDays = PurchaseActivity.parseTrialDays(text!!)
          updateSelection(selectedSku)

          if (binding.content.weeklyCard.isActivated) {
            showWeeklyTrialText(weeklyPriceText)
          }
        }
      }
    }
  }
}
