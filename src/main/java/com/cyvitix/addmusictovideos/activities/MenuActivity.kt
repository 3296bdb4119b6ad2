/*
 * Runs the app's menu screen: it fixes the font scale before resources load, inflates the menu
 * layout, and binds each view's click to a MenuClickHandler or ClickDispatcher built from this
 * activity and an index. The BillingViewModel comes from a factory fed by the application's
 * AppComponent. Its items provider supplies the purchased SKUs passed to AppInfoDialog and the
 * purchase events observed here. That provider is added as a lifecycle observer in onCreate and
 * removed in onDestroy. The progress view stays visible only while ad consent is REQUIRED, and a
 * label shows the name of the current language.
 */
package com.cyvitix.addmusictovideos.activities

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.asLiveData
import com.cyvitix.addmusictovideos.R
import app.adapters.CallbackDispatcher
import app.exposure.AppComponent
import app.listeners.ClickDispatcher
import app.listeners.MenuClickHandler
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import com.cyvitix.AddMusicApplication
import com.cyvitix.audiopicker.ump.GoogleMobileAdsConsentManager
import com.google.android.ump.ConsentInformation
import databinding.ActivityMenuBinding
import dialogs.AppInfoDialog
import extensions.bindClick
import app.media3.DeviceInfoFiles
import language.LanguageVersions

class MenuActivity : AppCompatActivity() {

    val defaultFontScale = 1.2f
    lateinit var deviceInfoManager: AppInfoDialog
    /**
     * Created lazily on first access, which happens in onCreate; the application must be an
     * AddMusicApplication or the cast throws.
     */
    val viewModel: BillingViewModel by viewModels {
        BillingViewModelFactory((application as AddMusicApplication).appContainer.appComponent as AppComponent)
    }
    private var consentChecked = false
    private lateinit var consentManager: AppComponent
    /**
     * lazy defers getInstance until the first read of this property.
     */
    val googleMobileAdsConsentManager: GoogleMobileAdsConsentManager by lazy { GoogleMobileAdsConsentManager.getInstance(this) }
    /** The languages the app is translated into, offered by the language item. */
    val languageItems = LanguageVersions.languages
    /** Set while a restore the user asked for runs, so its result shows. */
    var billingConnected = false
    lateinit var binding: ActivityMenuBinding  // View binding for the menu layout

    /**
     * Named by string resources for English and Arabic; any other code is named in its own
     * language, e.g. "fr" gives "français", which becomes "Français" once the first letter is
     * title-cased with that same locale.
     */
    fun getLanguageDisplayName(languageCode: String): String {
        return when (languageCode) {
            "en" -> getString(R.string.language_english)
            "ar" -> getString(R.string.language_arabic)
            else -> {
                val locale = java.util.Locale.forLanguageTag(languageCode)
                val displayName = locale.getDisplayLanguage(locale) // localized name
                displayName.replaceFirstChar { it.titlecase(locale) } // capitalize first letter
            }
        }
    }

    /**
     * Uses the first app-specific locale set through AppCompatDelegate; with none set the list is
     * empty, get returns null and the first locale of the system configuration is used instead.
     */
    val deviceLanguage: String get() = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales()[0]?.language
        ?: resources.configuration.locales[0].language


    /**
     * The fontScale of 1.0 replaces the user's text size setting for this screen;
     * applyOverrideConfiguration has to run before resources are first read, so it sits here
     * rather than in onCreate.
     */
    override fun attachBaseContext(newBase: Context) {
        // Lock font scale
        val config = Configuration(newBase.resources.configuration)
        config.fontScale = 1.0f
        applyOverrideConfiguration(config)

        super.attachBaseContext(newBase)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so that closing the screen plays these animations instead of the
        // default transition.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Enable edge-to-edge layout for full gesture/navigation UI
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // ViewBinding setup
        binding = ActivityMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)  // Set the content view to the root of the ViewBinding
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)

        // Apply window insets to the content layout
        val rootLayout = binding.extra
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, CallbackDispatcher(12))

        consentManager = AppComponent.getInstance(this)
        val status = consentManager.consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
        status.toString()
        // The progress view is hidden unless consent status is REQUIRED, so it shows only while
        // consent still has to be gathered.
        if(consentManager.consentInformation.consentStatus != ConsentInformation.ConsentStatus.REQUIRED)
        {
            binding.progressView.visibility = View.GONE
        }
        val path = DeviceInfoFiles.deviceInfoImagePath
        // Every item followed by a line break
        val itemListString = viewModel.billingRepository.itemsProvider.getPurchasedSkus().joinToString(separator = "") { it + "\n" }

        // The SKU text ends every SKU with a newline, e.g. ["a", "b"] gives "a\nb\n", and no
        // purchases give an empty string.
        deviceInfoManager = AppInfoDialog(this, path, itemListString)

        // Added here and removed in onDestroy, so the items provider receives this activity's
        // lifecycle events only while the activity exists.
        lifecycle.addObserver(viewModel.billingRepository.itemsProvider)
        // asLiveData with observe(this) delivers purchase events only while the activity is at
        // least started and drops the observer when it is destroyed.
        viewModel.billingRepository.itemsProvider.purchaseEvents.asLiveData()
            .observe(this, MenuClickHandler(this,3)::invoke)

        binding.previewView.bindClick(MenuClickHandler(this, 4)::invoke)
        binding.doneButton.bindClick(MenuClickHandler(this, 5)::invoke)
        binding.adContainer.bindClick(MenuClickHandler(this, 6)::invoke)
        binding.shareButton.bindClick(MenuClickHandler(this, 7)::invoke)
        binding.toolbar.bindClick(MenuClickHandler(this, 8)::invoke)
        binding.saveButton.bindClick(MenuClickHandler(this,9)::invoke)
        binding.titleView.setOnClickListener(ClickDispatcher(this, 0))
        binding.reviewState.bindClick(MenuClickHandler(this, 0)::invoke)
        binding.progressView.bindClick(MenuClickHandler(this, 1)::invoke)
        // Read once per creation, so the label shows the locale in effect when the screen was
        // built.
        val languageName = getLanguageDisplayName(deviceLanguage)
        binding.fatalRecord.text = languageName
        binding.statusText.bindClick(MenuClickHandler(this, 2)::invoke)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detach the items provider from the lifecycle
        lifecycle.removeObserver(viewModel.billingRepository.itemsProvider)
    }

    companion object {
        /** Read by CallbackDispatcher's insets kind of this screen. */
        const val DEFAULT_ID: Int = 0
    }

}
