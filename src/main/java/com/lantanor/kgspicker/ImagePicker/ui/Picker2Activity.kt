/*
 * Hosts the picker flow. It pins the font scale to 1, draws behind light-styled system bars, and
 * reads the required PickerInfo and ImageFormatClass extras. It passes those extras as start
 * arguments to the navigation graph inside nav_host. It creates the ReelViewModel that fragments
 * reach through the activity scope, and it observes that view model's loadingState, errorState and
 * sizeState with observers tagged 0, 1 and 2. Permission results for request codes 23 and 25 are
 * written as booleans to offsetState and scrollState.
 */
package com.lantanor.kgspicker.ImagePicker.ui

import android.Manifest.permission
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.lantanor.kgspicker.R
import app.exposure.PickerNavigationObserver
import app.gallery.ui.ImagePathObserver
import app.viewmodel.ReelViewModel
import com.lantanor.kgspicker.builder.ImageFormatClass
import com.lantanor.kgspicker.builder.PickerInfo

class Picker2Activity : AppCompatActivity() {

    /**
     * Fragments that call ViewModelProvider(requireActivity()) receive this same instance.
     */
    lateinit var pickerActivityViewModel: ReelViewModel

    override fun attachBaseContext(newBase: Context) {
        // A copy of the configuration is made so the incoming context is left unchanged; forcing
        // fontScale to 1.0 stops the system text-size setting from scaling this activity, and the
        // override must be applied before resources are first read.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // A non-null bundle means the activity is being recreated; finish() only marks it to
        // close, so the rest of onCreate still runs.
        if (savedInstanceState != null) {
            finish()
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        setContentView(R.layout.activity_picker2)
        val my_color = Color.parseColor("#F4F4F4")
        window.statusBarColor = Color.WHITE
        window.navigationBarColor = my_color


        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        // Light-bar flags make the system icons dark so they show against the white and light grey
        // bar colours set above.
        insetsController.isAppearanceLightStatusBars = true
        insetsController.isAppearanceLightNavigationBars = true
        // Both extras are required, because casting a null result to a non-null type throws, so
        // the launching intent must carry picker_info and format.
        val pickerInfo = intent.extras?.getSerializable("picker_info") as PickerInfo
        val format = intent.extras?.getSerializable("format") as ImageFormatClass


        val isMultiple = pickerInfo.isMultiple
        val noOfColumn = pickerInfo.noOfColumn
        val shouldShowCamera = pickerInfo.isCameraEnabled
        val maxImage = pickerInfo.maxNoOfImage
        val minImage = pickerInfo.minNoOfImage
        val shouldShowNativeADs = pickerInfo.shouldShowNativeAd
        val adsId = pickerInfo.nativeAdsId
        val cornerRadius = pickerInfo.cornerRadius
        pickerActivityViewModel = ViewModelProvider(this)[ReelViewModel::class.java]
        // Both observers are tied to this activity's lifecycle and are told apart by their tags, 0
        // for loading and 1 for error.
        pickerActivityViewModel.loadingState.observe(this, ImagePathObserver(this, 0))
        pickerActivityViewModel.errorState.observe(this, ImagePathObserver(this, 1))


        // This must follow setContentView, and the cast throws if nav_host is missing or isn't a
        // NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment

        val navController = navHostFragment.navController
        val inflater = navController.navInflater
        val graph = inflater.inflate(R.navigation.main_nav_graph)

        val args = Bundle().apply {
            putSerializable("picker_info", pickerInfo)
            putSerializable("format", format)
        }

        // Setting the graph in code is what lets the start destination receive picker_info and
        // format as its arguments.
        navController.setGraph(graph, args)
        pickerActivityViewModel.sizeState.observe(this, PickerNavigationObserver(this, 2))

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request codes must match those used when the permissions were requested elsewhere.
        when (requestCode) {
            23 -> {
                val hasPartial =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                        this,
                        permission.READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED

                val hasSelected =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(
                        this,
                        permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) == PackageManager.PERMISSION_GRANTED
                val hasLegacy =
                    ContextCompat.checkSelfPermission(this, permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                // False when neither selected-media access nor this version's main storage permission is granted
                val isPartialYetSelected =
                    !((Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || ContextCompat.checkSelfPermission(
                        this,
                        permission.READ_MEDIA_VISUAL_USER_SELECTED
                    ) != PackageManager.PERMISSION_GRANTED) && if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ContextCompat.checkSelfPermission(
                        this,
                        permission.READ_MEDIA_VIDEO
                    ) != PackageManager.PERMISSION_GRANTED else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) ContextCompat.checkSelfPermission(
                        this,
                        permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED else ContextCompat.checkSelfPermission(
                        this,
                        permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED)
                // Example on API 34 with only READ_MEDIA_VISUAL_USER_SELECTED granted: hasSelected
                // is true and the inner negated test is false, so offsetState becomes true.
                // Example on API 29 with only READ_EXTERNAL_STORAGE granted: hasLegacy is true,
                // but the fallback checks WRITE_EXTERNAL_STORAGE, so offsetState becomes false.
                if ((hasPartial || hasSelected || hasLegacy) && isPartialYetSelected) {
                    pickerActivityViewModel.offsetState.value = true

                } else {
                    pickerActivityViewModel.offsetState.value = false
                }
            }

            25 -> {
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, is treated as a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickerActivityViewModel.scrollState.value = true
                } else {
                    pickerActivityViewModel.scrollState.value = false
                }
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Delegates Up to the nav_host controller, which returns false when there is nothing to
        // pop.
        return Navigation.findNavController(this, R.id.nav_host).navigateUp()
    }

    companion object {
        const val NONE = 0
    }
}
