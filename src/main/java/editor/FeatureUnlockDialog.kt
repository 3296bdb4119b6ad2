package editor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.ui.UnlockFeature
import billing.PurchaseChecker
import com.cyvitix.addmusictovideos.R
import com.cyvitix.billings.PurchaseActivity

/**
 * Offers to unlock [feature] once by watching a rewarded ad (the choice goes to [listener]) or for good by going
 * pro; the cross closes it.
 */
class FeatureUnlockDialog : DialogFragment() {
    var listener: FeatureUnlockListener? = null
    var feature: UnlockFeature? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_feature_unlock, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.cross).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.goPro).setOnClickListener {
            dismissAllowingStateLoss()
            startActivity(Intent(requireContext(), PurchaseActivity::class.java))
        }
        // With no rewarded ad ready, the dialog offers the plans alone.
        if (!PurchaseChecker.isAdReady(requireActivity())) view.findViewById<View>(R.id.watchAd).visibility = View.GONE
        view.findViewById<View>(R.id.watchAd).setOnClickListener {
            dismissAllowingStateLoss()
            feature?.let { listener?.onFeatureUnlockRequested(it) }
        }
    }
}
