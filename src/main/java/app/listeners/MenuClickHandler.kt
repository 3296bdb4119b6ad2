/*
 * Runs one menu action of the menu activity each time it is invoked, chosen by the case index
 * fixed at construction. Most cases open a screen, a dialog or a store page. Case 3 reads its
 * argument as a billing event and reports the result of a restore that case 5 started; the two
 * cases share the activity's billingConnected flag. Case 7 builds a device-information view off
 * screen, fills it from build, locale and package data, and then hands it to a layout listener.
 * Any index not matched, whether above 8 or below 0, shows the privacy policy.
 */
package app.listeners

import android.app.LocaleManager
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.util.DisplayMetrics
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.billing.BillingEvent
import app.binding.DeviceInfoBinding
import app.common.DialogClickListener
import app.common.ScreenUtils
import app.deviceinfo.DeviceInfoLayoutListener
import app.deviceinfo.DeviceInfoView
import app.ui2.LegalLinks
import com.bumptech.glide.f
import com.jaredrummler.android.device.DeviceName
import com.google.android.gms.internal.measurement.M1_2
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.addmusictovideos.activities.TutorialActivity
import com.cyvitix.billings.PurchaseActivity
import java.util.Locale

class MenuClickHandler(
    private val activity: MenuActivity,
    private val caseIndex: Int
) : (Any?) -> Any? {
    /**
     * Only case 3 reads the argument; every other case ignores it.
     */
    override fun invoke(view: Any?): Any? {
        when (caseIndex) {
            0 -> {
                activity.startActivity(Intent(activity, TutorialActivity::class.java))
            }
            1 -> {
                // The privacy form is offered only when the consent manager says privacy options
                // are required, and its completion callback does nothing.
                if (activity.googleMobileAdsConsentManager.isPrivacyOptionsRequired) {
                    activity.googleMobileAdsConsentManager.showPrivacyOptionsForm(activity) {}
                }
            }
            2 -> {
                // Build localized display names, scaling the Arabic one
                val deviceLang = activity.deviceLanguage
                val items = activity.languageItems
                val displayNames = items.map { code ->
                    if (code == "ar") {
                        // The span covers the whole name, so only the Arabic entry is drawn at
                        // defaultFontScale times normal size. The names stay in languageItems
                        // order, which ChoiceClickListener relies on when it maps a tapped index
                        // back to a code.
                        SpannedString(SpannableStringBuilder().apply {
                            append(
                                activity.getLanguageDisplayName(code),
                                RelativeSizeSpan(activity.defaultFontScale),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        })
                    } else {
                        activity.getLanguageDisplayName(code)
                    }
                }.toTypedArray()

                // indexOf gives -1 when the device language is absent from the list, and the value
                // is then raised to 0, so the first item is preselected instead.
                val checkedItem = items.indexOf(deviceLang).coerceAtLeast(0)
                // The choice listener receives the current device language so that it can skip
                // reapplying the same locale.
                AlertDialog.Builder(
                    ContextThemeWrapper(activity, R.style.FullscreenMaterialDialog)
                )
                    .setTitle(R.string.choose_language)
                    .setSingleChoiceItems(
                        displayNames,
                        checkedItem,
                        ChoiceClickListener(0, activity, deviceLang)
                    )
                    .setNegativeButton(
                        R.string.close,
                        DialogClickListener(cancelListenerIndex)
                    )
                    .show()
            }
            3 -> {
                // A null argument matches neither branch below, and an argument of another type
                // throws on this cast. Events other than the two checked here leave
                // billingConnected unchanged.
                val event = view as BillingEvent?
                if (event == BillingEvent.PURCHASE_RESTORED && activity.billingConnected) {
                    // Case 5 sets billingConnected after it asks for a restore, so these dialogs
                    // answer a restore started from the menu. isSupported chooses between the
                    // purchase_account_error message and the no_purchases message.
                    if (activity.viewModel.isSupported()) {
                        AlertDialog.Builder(
                            ContextThemeWrapper(activity, R.style.FullscreenMaterialDialog)
                        )
                            .setMessage(activity.getString(R.string.purchase_account_error))
                            .setPositiveButton(
                                activity.getString(R.string.save),
                                DialogClickListener(2)
                            )
                            .show()
                    } else {
                        AlertDialog.Builder(
                            ContextThemeWrapper(activity, R.style.FullscreenMaterialDialog)
                        )
                            .setMessage(activity.getString(R.string.no_purchases))
                            .setPositiveButton(
                                activity.getString(R.string.save),
                                DialogClickListener(negativeListenerIndex)
                            )
                            .create()
                            .apply {
                                // The show listener is attached before show() so that it fires for
                                // this showing and bolds the positive button.
                                setOnShowListener(BoldButtonOnShowListener(this, 0))
                                show()
                            }
                    }
                    // Clearing the flag stops a later restored event from showing these dialogs
                    // again.
                    activity.billingConnected = false
                } else if (event == BillingEvent.BILLING_UNAVAILABLE) {
                    // The cache advice appears only while a restore is pending, but the flag is
                    // cleared in either case.
                    if (activity.billingConnected) {
                        AlertDialog.Builder(
                            ContextThemeWrapper(activity, R.style.FullscreenMaterialDialog)
                        )
                            .setTitle(activity.getString(R.string.purchase_issue))
                            .setMessage(activity.getString(R.string.purchase_play_store_cache))
                            .setPositiveButton(
                                "Ok",
                                DialogClickListener(defaultListenerIndex)
                            )
                            .show()
                    }
                    activity.billingConnected = false
                }
            }
            4 -> {
                activity.startActivity(Intent(activity, PurchaseActivity::class.java))
                // Called right after startActivity, this sets the animation for this launch: the
                // purchase screen enters from the right while the menu exits toward the top.
                activity.overridePendingTransition(
                    R.anim.enter_from_right,
                    R.anim.exit_to_top
                )
            }
            5 -> {
                if (!f.v(activity)) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.check_connection),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    // The flag is set after the restore is requested, so case 3 shows its result
                    // dialogs when the billing event arrives.
                    activity.viewModel.restorePurchases()
                    activity.billingConnected = true
                }
            }
            6 -> {
                val appPackageName = activity.packageName
                // The store app's market scheme is tried first. If no app can handle it, the same
                // details page opens through the web address instead.
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    )
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
            7 -> {
                // A loading dialog that the user cannot dismiss is shown before the view is built
                // and is then handed to the callback object.
                val dialog = ProgressDialog(activity).apply {
                    setTitle(null)
                    setCancelable(false)
                    setMessage(activity.getString(R.string.loading))
                    show()
                }
                val deviceInfoManager = activity.deviceInfoManager
                val binding = activity.binding
                val callback = M1_2(13, activity, false, dialog)
                // Everything below is built against the device info manager's own activity, not
                // the handler's activity.
                val managerActivity = deviceInfoManager.activity
                val deviceInfoView = DeviceInfoView(managerActivity)
                val viewWidth = ScreenUtils.getScreenWidth(managerActivity)
                val metrics = DisplayMetrics()
                managerActivity.windowManager.defaultDisplay.getMetrics(metrics)
                // The initial size is the screen width by the display height; it is replaced after
                // the view is attached to the container.
                deviceInfoView.layoutParams = RelativeLayout.LayoutParams(viewWidth, metrics.heightPixels)
                // The layout is inflated without a parent so that the root can get its own layout
                // params and be added to the info view by hand.
                val root = (managerActivity.getSystemService("layout_inflater") as LayoutInflater)
                    .inflate(2131558510, null, false)

                // The inflated layout must contain every view of the device info binding
                fun missingView(id: Int): Nothing =
                    throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

                // These four children are only checked for presence and are not kept. If any of
                // them is missing, the method throws a NullPointerException that names the
                // resource.
                ViewBindings.findChildViewById<ImageView>(root, 2131362465) ?: missingView(2131362465)
                ViewBindings.findChildViewById<ImageView>(root, 2131362466) ?: missingView(2131362466)
                ViewBindings.findChildViewById<TextView>(root, 2131362552) ?: missingView(2131362552)
                ViewBindings.findChildViewById<LinearLayout>(root, 2131362553) ?: missingView(2131362553)
                val appVersionText = ViewBindings.findChildViewById<TextView>(root, 2131363127)
                    ?: missingView(2131363127)
                val countryText = ViewBindings.findChildViewById<TextView>(root, 2131363128)
                    ?: missingView(2131363128)
                val deviceNameText = ViewBindings.findChildViewById<TextView>(root, 2131363129)
                    ?: missingView(2131363129)
                val languageText = ViewBindings.findChildViewById<TextView>(root, 2131363133)
                    ?: missingView(2131363133)
                val androidVersionText = ViewBindings.findChildViewById<TextView>(root, 2131363135)
                    ?: missingView(2131363135)
                val detailsText = ViewBindings.findChildViewById<TextView>(root, 2131363136)
                    ?: missingView(2131363136)

                // The root must be a RelativeLayout; it becomes the binding's root alongside the
                // six text views found above.
                val layout = root as RelativeLayout
                deviceInfoView.binding = DeviceInfoBinding(
                    layout, appVersionText, countryText, deviceNameText,
                    languageText, androidVersionText, detailsText
                )
                val layoutWidth = ScreenUtils.getScreenWidth(managerActivity)
                val layoutMetrics = DisplayMetrics()
                managerActivity.windowManager.defaultDisplay.getMetrics(layoutMetrics)
                layout.layoutParams = ViewGroup.LayoutParams(layoutWidth, layoutMetrics.heightPixels)
                deviceInfoView.addView(layout)
                // If the package lookup fails, the stack trace is printed and the version shows as
                // an empty string.
                val versionName = try {
                    managerActivity.packageManager.getPackageInfo("kgs.com.addmusictovideos", 0).versionName
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    ""
                }
                DeviceInfoView.setValue(appVersionText, versionName)

                val deviceNameView = deviceInfoView.binding.deviceName
                val codename = Build.DEVICE
                val model = Build.MODEL
                // Model name with the first letter of every word capitalized
                val fallbackName = if (TextUtils.isEmpty(model)) {
                    model
                } else {
                    val builder = StringBuilder()
                    var capitalizeNext = true
                    for (ch in model.toCharArray()) {
                        if (capitalizeNext && Character.isLetter(ch)) {
                            builder.append(Character.toUpperCase(ch))
                            capitalizeNext = false
                        } else {
                            if (Character.isWhitespace(ch)) {
                                capitalizeNext = true
                            }
                            builder.append(ch)
                        }
                    }
                    builder.toString()
                }
                // The DeviceName library's lookup: its cached entry, then its device database, then
                // the build values.
                val info = DeviceName.getDeviceInfo(managerActivity, codename, model)
                // The library's market name is used when it has one; otherwise the capitalized
                // model is shown.
                DeviceInfoView.setValue(deviceNameView, info.marketName ?: fallbackName)
                DeviceInfoView.setValue(deviceInfoView.binding.androidVersion, Build.VERSION.RELEASE)
                val locale = Locale.getDefault()
                // Example: a default locale of en-US shows "English (en-US)".
                DeviceInfoView.setValue(
                    deviceInfoView.binding.language,
                    locale.getDisplayLanguage(Locale.ENGLISH) + " (" + locale.toLanguageTag() + ")"
                )
                var displayCountry = Locale.getDefault().getDisplayCountry(Locale.ENGLISH)
                // A locale with no region, such as plain "en", has an empty display country, so
                // the first system locale's country is tried instead. If the system list is empty,
                // the field stays empty.
                if (displayCountry.isEmpty()) {
                    // LocaleManager exists from API 33; older releases read the locales from the
                    // system resources' configuration.
                    val systemLocales = if (Build.VERSION.SDK_INT >= 33) {
                        managerActivity.getSystemService(LocaleManager::class.java).systemLocales
                    } else {
                        Resources.getSystem().configuration.locales
                    }
                    if (!systemLocales.isEmpty()) {
                        displayCountry = systemLocales.get(0).getDisplayCountry(Locale.ENGLISH)
                    }
                }
                DeviceInfoView.setValue(deviceInfoView.binding.country, displayCountry)
                DeviceInfoView.setValue(
                    deviceInfoView.binding.details,
                    "\n" + deviceInfoManager.details
                )
                // The view is attached invisible, and its width and height are then overwritten
                // from fresh display metrics. requestLayout starts the layout pass that the global
                // layout listener registered below observes.
                deviceInfoView.visibility = View.INVISIBLE
                val container = binding.root as ConstraintLayout
                container.addView(deviceInfoView)
                val widthMetrics = DisplayMetrics()
                managerActivity.windowManager.defaultDisplay.getMetrics(widthMetrics)
                deviceInfoView.layoutParams.width = widthMetrics.widthPixels
                val heightMetrics = DisplayMetrics()
                managerActivity.windowManager.defaultDisplay.getMetrics(heightMetrics)
                deviceInfoView.layoutParams.height = heightMetrics.heightPixels
                container.requestLayout()
                val viewTreeObserver = container.viewTreeObserver
                val managerValue = deviceInfoManager.path
                // The listener receives the manager, the filled view, the manager's path, the
                // container and the callback that holds the loading dialog.
                viewTreeObserver.addOnGlobalLayoutListener(
                    DeviceInfoLayoutListener(deviceInfoManager, deviceInfoView, managerValue, container, callback)
                )
            }
            // Index 8 shows the terms and conditions; every other unmatched index shows the
            // privacy policy.
            8 -> LegalLinks.showTermsAndConditions(activity)
            else -> LegalLinks.showPrivacyPolicy(activity)
        }
        // Unit is returned whichever case ran, so callers get no result.
        return Unit
    }

    /**
     * These are the indices given to DialogClickListener by the dialogs above; case 3 also passes
     * 2 directly.
     */
    companion object {
        private const val defaultListenerIndex = 5
        private const val cancelListenerIndex = 4
        private const val negativeListenerIndex = 3
    }
}
