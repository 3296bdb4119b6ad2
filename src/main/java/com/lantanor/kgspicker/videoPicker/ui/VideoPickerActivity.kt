/*
 * Hosts the video picker. Font scale is pinned to 1.0, VideoPickerInfo and VideoFormatClass are
 * read from serializable intent extras, the system bars are coloured from the dark-theme flag, and
 * video_main_graph is started with both objects as its arguments. The activity shares an
 * activity-scoped PickerActivityViewModel with its fragments. It sends two event streams to
 * external handlers, restarts the graph or finishes on navigationEvent, and writes permission
 * outcomes into mediaPermission and permissionResult.
 */
package com.lantanor.kgspicker.videoPicker.ui

import viewmodel.PickerActivityViewModel
import android.Manifest
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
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
import com.lantanor.kgspicker.builder.VideoFormatClass
import com.lantanor.kgspicker.builder.VideoPickerInfo

class VideoPickerActivity : AppCompatActivity() {
    companion object {
        const val NO_REQUEST = 0
    }

    lateinit var pickerActivityViewModel: PickerActivityViewModel
    /**
     * Copies the incoming configuration with fontScale set to 1.0 and applies it before any
     * resources are read, so text size ignores the system font setting.
     */
    override fun attachBaseContext(newBase: Context?) {
        val overrideConfiguration = Configuration(newBase?.resources?.configuration)
        overrideConfiguration.fontScale = 1.0f
        applyOverrideConfiguration(overrideConfiguration)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content draws edge to edge behind the system bars, so the layout has to handle the
        // insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        //Don't recreate activity on config
        if (savedInstanceState != null) {
            finish()
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
        setContentView(R.layout.activity_picker)
        // Both extras are required. If the extras are missing or a key is absent, the cast of null
        // to a non-null type throws.
        val pickerInfo: VideoPickerInfo =
            intent.extras?.getSerializable("picker_info") as VideoPickerInfo

        val videoFormatClass: VideoFormatClass =
            intent.extras?.getSerializable("format") as VideoFormatClass



        val isCameraEnabled = pickerInfo.isCameraEnabled
        val isMultiple = pickerInfo.isMultiple
        val noOfColumn = pickerInfo.noOfColumn
        val maxNoOfImage = pickerInfo.maxNoOfImage
        val minNoOfImage = pickerInfo.minNoOfImage
        val shouldShowAds = pickerInfo.shouldShowNativeAd
        val natieAdsId = pickerInfo.nativeAdsId
        val cornerRadius = pickerInfo.cornerRadius
        val isDarkTheme = pickerInfo.darkThemeEnabled

        // The dark theme gives both bars the same colour. The light theme uses a white status bar
        // and a separate light navigation bar colour.
        val statusBarColor = if (isDarkTheme) Color.parseColor("#19191c") else Color.WHITE
        val navigationBarColor = if (isDarkTheme) Color.parseColor("#19191c") else Color.parseColor("#F4F4F4")
        val isLightStatusBar = !isDarkTheme

        window.statusBarColor = statusBarColor
        window.navigationBarColor = navigationBarColor

        // Light-appearance bars get dark icons, so the icons stay readable on the light colours.
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = isLightStatusBar
            isAppearanceLightNavigationBars = isLightStatusBar
        }

        // Scoped to this activity, so fragments that call requireActivity() get the same instance.
        pickerActivityViewModel =
            ViewModelProvider(this)[PickerActivityViewModel::class.java]

        pickerActivityViewModel.firstEvent.observe(this) {
            Amplitude.amplitudeFirstEventHandle(it, this)
        }
        pickerActivityViewModel.secondEvent.observe(this) {
            Amplitude.amplitudeSecondEventHandle(it, this)
        }
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val inflater = navHostFragment.navController.navInflater
        val navGraph = inflater.inflate(R.navigation.video_main_graph)
        val bundle = Bundle()
        bundle.putSerializable("picker_info", pickerInfo)
        bundle.putSerializable("format", videoFormatClass)
        // The bundle becomes the start destination's arguments under the same keys as the intent
        // extras.
        navHostFragment.navController.setGraph(navGraph, bundle)
        pickerActivityViewModel.navigationEvent.observe(this) { data ->
            // navigation callback
            val navController =
                Navigation.findNavController(this, R.id.nav_host_fragment)
            when (data) {
                true -> {
                    // This reset passes no bundle, so after a true event the start destination
                    // gets no arguments.
                    navController.setGraph(R.navigation.video_main_graph)
                }

                false -> {
                    finish()
                }
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request code 23 ignores grantResults and checks the current grant state instead. On API
        // 33+, images or video is enough. Failing that, API 34+ also accepts user-selected partial
        // access: for example, a user on API 34 who picks only some photos holds just
        // READ_MEDIA_VISUAL_USER_SELECTED, and the result is true. Below API 33, only
        // READ_EXTERNAL_STORAGE counts.
        when (requestCode) {
            23 -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (ContextCompat.checkSelfPermission(
                        this,
                        READ_MEDIA_IMAGES
                    ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this,
                        READ_MEDIA_VIDEO
                    ) == PackageManager.PERMISSION_GRANTED)
                ) {
                    // Permission granted
                    pickerActivityViewModel.mediaPermission.value = true
                } else {
                    if (Build.VERSION.SDK_INT >= 34 && ContextCompat.checkSelfPermission(
                            this,
                            READ_MEDIA_VISUAL_USER_SELECTED
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permission granted
                        pickerActivityViewModel.mediaPermission.value = true
                    } else if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Permission granted
                        pickerActivityViewModel.mediaPermission.value = true

                    } else {
                        pickerActivityViewModel.mediaPermission.value = false
                    }
                }
            }

            25 -> {
                // Only the first result is read. An empty array, which is what a cancelled request
                // returns, gives false.
                val permissionResult: Boolean = grantResults.isNotEmpty() &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED
                pickerActivityViewModel.permissionResult.value = permissionResult

            }
        }
    }


    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false at the graph's start destination, and that value is returned as
        // the result.
        val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
        return navController.navigateUp()
    }

}
