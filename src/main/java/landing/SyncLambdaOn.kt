package landing

import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.exposure.AppComponent
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

/**
 * The landing screen's callbacks, by [kind]: 0 the storage permissions for the video picker were
 * answered, 1 those for de-noise, 2 the consent step is over, 3 the window insets changed.
 */
class SyncLambdaOn(val activity: MainActivity, val kind: Int) :
    ActivityResultCallback<Map<String, Boolean>>,
    ConsentForm.OnConsentFormDismissedListener,
    OnApplyWindowInsetsListener {

    /** Opens the picker the permissions were asked for once every one is granted (none asked counts as granted). */
    override fun onActivityResult(result: Map<String, Boolean>) {
        if (!result.values.all { it }) return
        when (kind) {
            0 -> activity.openPicker(false)
            else -> activity.openMediaPicker(activity.denoiseSource)
        }
    }

    /** Ads start once consent allows them. */
    override fun onConsentFormDismissed(error: FormError?) {
        if (AppComponent.getInstance(activity).consentInformation.canRequestAds()) {
            activity.initAdsAndSdks()
        }
    }

    /** The bottom inset view takes the height of the navigation bar. */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.layoutParams = v.layoutParams.apply { height = bars.bottom }
        return insets
    }
}
