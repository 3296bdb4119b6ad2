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
import app.export.ui.SaveScreenBinding
import app.listeners.ClickDispatcher
import app.listeners.MenuClickHandler
import app.ui.BillingViewModel
import consent.ConsentStatus
import dialogs.AppInfoDialog
import extensions.bindClick
import utils.FileUtils2
import com.google.android.gms.internal.consent_sdk.zzj

/**
 * Menu screen that wires each view to a MenuClickHandler selected by an integer code and hides the
 * progress view unless consent is still REQUIRED.
 */
class MenuActivity : AppCompatActivity() {

    private val defaultFontScale = 1.2f
    private lateinit var infoDialog: AppInfoDialog
    private val viewModel: BillingViewModel by viewModels()  // AndroidX ViewModel instance
    private var consentChecked = false
    private lateinit var consentManager: AppComponent
    private val languageItems = emptyList<String>()
    private lateinit var binding: SaveScreenBinding  // View binding for the menu layout

    /**
     * "en" and "ar" come from string resources; any other code is named in its own language, e.g.
     * "fr" gives "Français".
     */
    private fun getLanguageDisplayName(languageCode: String): String {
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
     * Prefers the per-app locale set through AppCompatDelegate; when none is set, falls back to
     * the first system configuration locale.
     */
    private val deviceLanguage: String get() = androidx.appcompat.app.AppCompatDelegate.getApplicationLocales()[0]?.language
        ?: resources.configuration.locales[0].language


    override fun attachBaseContext(newBase: Context) {
        // Lock font scale
        val config = Configuration(newBase.resources.configuration)
        // Forces scale 1.0 so user font-size settings never resize this layout; defaultFontScale
        // is not used here.
        config.fontScale = 1.0f
        // Must run before super.attachBaseContext, since the override configuration can only be
        // applied before the base context is attached.
        applyOverrideConfiguration(config)

        super.attachBaseContext(newBase)
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the closing transition uses the same animations as the
        // opening one.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // Enable edge-to-edge layout for full gesture/navigation UI
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // ViewBinding setup
        binding = SaveScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)  // Set the content view to the root of the ViewBinding
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim)

        // Apply window insets to the content layout
        val rootLayout = binding.extra
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout, CallbackDispatcher(12))

        consentManager = AppComponent.getInstance(this)
        // This result is only turned into a string and dropped; the check below repeats the same
        // comparison.
        val status = (consentManager.consentInfo as zzj).b() == ConsentStatus.REQUIRED
        status.toString()
        // Any status other than REQUIRED hides the progress view, so its click handler can only
        // fire while consent is still required.
        if((consentManager.consentInfo as zzj).b() != ConsentStatus.REQUIRED)
        {
            binding.progressView.visibility = View.GONE
        }
        val path = FileUtils2.getStoragePath()
        // Every item followed by a line break
        val itemListString = viewModel.billingRepository.itemsProvider.getItems().joinToString(separator = "") { it + "\n" }

        infoDialog = AppInfoDialog(this, path, itemListString)

        // Registering the provider as an observer lets it follow this activity's lifecycle;
        // onDestroy removes it again.
        lifecycle.addObserver(viewModel.billingRepository.itemsProvider)
        viewModel.billingRepository.itemsProvider.stateFlow.asLiveData()
            .observe(this, MenuClickHandler(this,3)::onEvent)

        // The integer passed to each MenuClickHandler picks its action; codes 0 through 9 are each
        // used once, except 0, which also goes to ClickDispatcher.
        binding.previewView.bindClick(MenuClickHandler(this, 4)::onEvent)
        binding.doneButton.bindClick(MenuClickHandler(this, 5)::onEvent)
        binding.adContainer.bindClick(MenuClickHandler(this, 6)::onEvent)
        binding.shareButton.bindClick(MenuClickHandler(this, 7)::onEvent)
        binding.toolbar.bindClick(MenuClickHandler(this, 8)::onEvent)
        binding.saveButton.bindClick(MenuClickHandler(this,9)::onEvent)
        binding.titleView.setOnClickListener(ClickDispatcher(this, 0))
        binding.reviewState.bindClick(MenuClickHandler(this, 0)::onEvent)
        binding.progressView.bindClick(MenuClickHandler(this, 1)::onEvent)
        val languageName = getLanguageDisplayName(deviceLanguage)
        binding.fatalRecord.text = languageName
        binding.statusText.bindClick(MenuClickHandler(this, 2)::onEvent)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Detach the items provider from the lifecycle
        lifecycle.removeObserver(viewModel.billingRepository.itemsProvider)
    }

}
