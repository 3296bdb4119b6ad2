/*
 * Handles clicks on MainActivity's landing screen, with the integer id picking the action. Ids 0
 * to 7 open an editing feature through navigateToFeature with source landing. Id 8 fades out the
 * in-app promo and logs a dismiss event. Any other id acts on the selected cross-promotion
 * sponsor: it launches the sponsor's app if installed, otherwise calls the store launcher, then
 * logs the click.
 */
package app.listeners

import analytics.EventDispatcher
import analytics.EventParameter
import android.animation.ObjectAnimator
import android.content.pm.PackageManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.models.SponsorModel
import actions.EditAction
import store.StoreLauncher
import app.ui.HideViewOnAnimationEnd
import app.ui.ShareHelper

/**
 * The activity is held for the listener's lifetime, and the id is fixed at construction.
 */
class LandingClickListener(val activity: MainActivity, val id: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when(id){
            0->{
                // All eight feature ids pass the same false flag and landing source and differ
                // only in the EditAction.
                activity.navigateToFeature(
                    EditAction.ADD_MUSIC,
                    false,
                    "landing"
                )
            }
            1->{
                activity.navigateToFeature(
                    EditAction.SLOW_MOTION,
                    false,
                    "landing"
                )
            }
            2->{
                activity.navigateToFeature(
                    EditAction.CUT_AUDIO,
                    false,
                    "landing"
                )
            }
            3->{
                activity.navigateToFeature(
                    EditAction.MERGE_AUDIO,
                    false,
                    "landing"
                )
            }
            4->{
                activity.navigateToFeature(
                    EditAction.EXTRACT_AUDIO,
                    false,
                    "landing"
                )
            }
            5->{
                activity.navigateToFeature(
                    EditAction.CUT_VIDEO,
                    false,
                    "landing"
                )
            }
            6->{
                activity.navigateToFeature(
                    EditAction.DE_NOISE,
                    false,
                    "landing"
                )
            }
            7->{
                activity.navigateToFeature(EditAction.MENU, false, "landing")
            }

            8->{
                // Get the ConstraintLayout and fade it out
                val layout = activity.binding!!.inAppPromoLayout as ConstraintLayout

                // Create a smooth fade-out animation
                val fadeOut = ObjectAnimator.ofFloat(layout, "alpha", 1f, 0f)
                fadeOut.duration = 300
                fadeOut.start()
                // The fade runs for 300 ms down to zero alpha. HideViewOnAnimationEnd is attached
                // after start() but still gets the end callback, because the animation ends on a
                // later frame.
                fadeOut.addListener(HideViewOnAnimationEnd(layout))

                val parameters = java.util.List.of(EventParameter("click_measurement","dismiss"))
                // associate turns the parameter list into a name-to-value map, so if a parameter
                // name repeated, the last value would win.
                EventDispatcher.notifyEventProperties("inapp_click", parameters.associate { it.parameterName to (it.value as Any) })
            }
            else->{
                // CROSS PROMO AD
                // 1. Validate adapter data first
                val adapter = activity.sponsorViewModel!!.sponsors.value
                // Nothing happens, not even logging, when the sponsor list is null or empty.
                if(adapter.isNullOrEmpty()) return
                // selectedIndex must lie within the sponsor list, and the element there must be a
                // SponsorModel or the cast throws.
                val currentItem = (activity.sponsorViewModel!!.sponsors.value!!)[activity.sponsorViewModel!!.selectedIndex] as SponsorModel
                val isInstalled = ShareHelper.isPackageInstalled(activity, currentItem.packageName)
                if (isInstalled){
                    // Everything from the first & onward is dropped before the lookup, so
                    // a.b&ref=c becomes a.b. The store call below uses the unstripped name.
                    val packageName = currentItem.packageName.substringBefore("&").trim()
                    val packageManager: PackageManager = activity.packageManager
                    try {
                        // getPackageInfo throws NameNotFoundException for an unknown package, and
                        // the catch swallows it, so the click then only logs. A package with no
                        // launch intent is likewise not started.
                        packageManager.getPackageInfo(packageName, 1)
                        val i= activity.packageManager
                            .getLaunchIntentForPackage(packageName)
                        if(i!=null) {
                            activity.startActivity(i) // Launch the app if installed
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        // App not installed
                    }
                }else
                    StoreLauncher.openPlayStore(activity, currentItem.packageName)
                // The event is logged whether the app was launched or the store opened, and
                // app_name holds the raw package name.
                val parameters = java.util.List.of(
                    EventParameter("source", "landing"),
                    EventParameter("app_name", currentItem.packageName)
                )
                EventDispatcher.notifyEventProperties(
                    "cross_promotion_clicked",
                    parameters.associate { it.parameterName to (it.value as Any) }
                )
            }
    }
}
}
