package landing

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity

/**
 * The landing screen's observers, by [kind]: 0 the yearly plan's price, 1 the purchases changed,
 * 2 premium, 3 the yearly plan's trial period, 4 the sponsors, 5 whether the sponsor banner shows.
 */
class LandingObserver(val activity: MainActivity, val kind: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (kind) {
            // Handed to the music picker, which shows them on its upgrade card.
            0 -> activity.yearlyPlanPrice = value as String?
            3 -> activity.yearlyPlanTrialDay = value as String?
            // The music picker listens for new purchases through the live data it handed over.
            1 -> (activity.liveData as MutableLiveData<Boolean>?)?.postValue(true)
            // Premium users aren't offered the upgrade.
            2 -> activity.findViewById<View>(R.id.pro_button)?.visibility = if (value == true) View.GONE else View.VISIBLE
            else -> {
                val binding = activity.binding ?: return
                val sponsors = activity.sponsorViewModel?.sponsors?.value
                if (activity.sponsorViewModel?.showSponsor?.value == true && !sponsors.isNullOrEmpty()) {
                    activity.updatePromotionBanner()
                } else {
                    binding.promotionLayout.visibility = View.GONE
                }
            }
        }
    }
}
