/*
 * Hosts the landing screen of a video and audio editing app. It builds shared editor presets,
 * wires the landing buttons, billing, consent, ads, messaging and sponsor banners, and routes each
 * chosen tool into its picker or editor. A tool choice can be tapped, carried by a launch intent
 * or queued in SerializerRegistry by the share screen; it passes through navigateToFeature or
 * launchFeature, which sets AppState.instance.toolMode and resets the project in
 * onCreateNewButtonClicked. That mode then decides whether the merge screen, the audio picker or
 * the video picker opens, after a storage permission request where one is needed. Picked audio
 * returns through onAudioPicked or onActivityResult and is copied into the app's temp folder and
 * added to the project before the player or trimmer opens.
 */
package com.cyvitix.addmusictovideos.activities

import actions.EditAction
import ads.ActivityLauncher
import ads.BannerAdLoader
import ads.NativeAdLoader
import ads.RewardedAdLoader
import analytics.EventDispatcher
import analytics.EventParameter
import analytics.FeatureTracker
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.MediaCodec
import android.media.MediaExtractor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ContextThemeWrapper
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.viewbinding.ViewBindings
import app.context.AppContextHolder
import app.probe.AudioInfoProvider
import app.billing.data.ItemFlow
import app.editor.EditorLauncher
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity
import com.cyvitix.audiopicker.builder.AudioPickerBuilderClass
import com.cyvitix.audiopicker.builder.PickerBuilderClassForAudio
import com.cyvitix.audiopicker.events.PurchaseEventForAudioPicker
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString
import com.cyvitix.billings.PurchaseActivity
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity
import com.cyvitix.mediapicker.MediaPickerActivity
import com.cyvitix.models.SponsorModel
import com.cyvitix.models.Url
import com.cyvitix.billing.api.datasource.GooglePlayBillingDataSource
import app.ui.AudioPickerData
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import common.Launcher
import app.ui.ShareHelper
import app.exposure.AppComponent
import databinding.MainBinding
import app.playback.DeviceVideoLimits
import app.colorpicker.EditorPresets
import app.colorpicker.FilterCategoryTypeToken
import app.colorpicker.MediaSource2
import app.colorpicker.PatternCanvas
import events.ShowInterstitialEvent
import files.FileUtils2
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import landing.ActionCallback
import app.listeners.AudioPickerListener
import app.listeners.BackPressedHandler
import app.listeners.DismissDispatcher
import app.listeners.LandingClickListener
import landing.LandingObserver
import landing.LaunchAction
import landing.SponsorAnimationListener
import landing.SponsorImageListener
import landing.SyncLambdaOn
import app.listeners.VideoPlayerLifecycleObserver
import language.LanguageIntroCancelListener
import language.LanguageIntroClickListener
import language.LanguageVersions
import app.media2.MathUtils
import listeners.AppCallbacks
import notification.NotificationPermissionCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.permission.PermissionHelper
import picker.PickerListener
import prefs.ActionCallbackHolder
import recording.RecordingNames
import registry.SerializerRegistry
import remoteconfig.RemoteConfig
import routing.RouteListener
import screen.ScreenInfo
import sponsor.AmplitudaCallback
import app.tasks4.ScreenLaunchRunnable
import app.video.editor.AppState
import stats.Analytics
import whatsnew.WhatsNewDialog

class MainActivity : AppCompatActivity(), RouteListener, PickerListener {
    /**
     * Consent and SDK holder from AppComponent.getInstance. It is set in onCreate before its
     * consentInformation is read and stays null until then.
     */
    var sdkManager: AppComponent? = null
    /**
     * Built by hand in onCreate from the inflated layout. Every later binding!! access relies on
     * onCreate having already run.
     */
    var binding: MainBinding? = null

    /**
     * Set to this activity in onCreate. It serves as the context for some intents and for
     * re-attaching PermissionHelper when delivering a permission result fails.
     */
    var mainActivity: MainActivity? = null

    /**
     * Sponsor view model; its sponsors list and selectedIndex choose the promotion shown by
     * updatePromotionBanner and the two load methods.
     */
    var sponsorViewModel: AmplitudaCallback? = null

    /**
     * Registered in onCreate and launched by onCreateNewButtonClicked when storage access is
     * missing for the video picker flow.
     */
    var homePermissionLauncher: ActivityResultLauncher<Array<String>>? = null
    /**
     * Registered in onCreate and launched by openDeNoiseFlow when storage access is missing.
     */
    var denoisePermissionLauncher: ActivityResultLauncher<Array<String>>? = null

    // Feature picked on the landing screen and where it was picked; logged as
    // `project_started` once its flow is opened.
    var pendingFeature: String? = null

    var isSessionPending: Boolean = false

    var whatsNewDialog: WhatsNewDialog? = null

    var languageDialog: AlertDialog? = null

    var subscriptionViewModel: BillingViewModel? = null

    /**
     * Yearly plan price and trial length. Each is passed to the audio picker only when it is
     * non-null.
     */
    var yearlyPlanPrice: String? = null
    var yearlyPlanTrialDay: String? = null

    var liveData: MutableLiveData<*>? = null

    /**
     * Source of the latest de-noise request, kept alongside the permission request; it defaults to
     * "landing".
     */
    var denoiseSource: String = "landing"

    /**
     * Cleared before each add, so it holds only the tracker result of the latest storage
     * permission request.
     */
    val pendingPermissionRequests = ArrayList<Any?>()

    /**
     * Source paired with pendingFeature; it is used when project_started is finally logged.
     */
    var pendingSource: String = "landing"

    var isWaitingForResult: Boolean = false

    /**
     * One-shot flag: the next onResume skips the notification prompt and resets the flag. Routed
     * launches and the launch purchase screen set it.
     */
    var skipPermissionPromptOnResume = false

    /**
     * One-shot flag with the same rule for the language intro and what's-new dialogs on the next
     * onResume.
     */
    var skipLanguagePopupOnResume = false

    /**
     * Observes getPurchases() forever rather than with a lifecycle, so onDestroy must remove it.
     */
    val appStateObserver = ActionCallback(0)

    /**
     * Time in milliseconds of the last accepted tool tap, read by the two-second debounce in
     * navigateToFeature.
     */
    var lastFeatureClickTime = 0L
    /**
     * Last audio path handed in by onAudioPicked. It can be the recording sentinel
     * "#from_audio_recording#" instead of a file path.
     */
    var pendingAudioPath: String? = ""
    /**
     * Only checked for emptiness, in the tool mode 1 branch of processPendingAudioPath.
     */
    val recordedAudioPath: String = ""
    var isAmtvFeature = false

    /**
     * Flipped by the first initAdsAndSdks call on this instance, so every later call returns at
     * once and ads are preloaded at most once.
     */
    val initAdsStarted = AtomicBoolean(false)

    /**
     * Set when the picked audio is the recording sentinel. It is passed to VideoPlayerActivity as
     * is_record_pending and cleared right after.
     */
    var isRecordPending = false

    /** Copies the audio file into the app's temp folder and adds it to the project. */
    fun copyAudioToTemp(startTime: Long, path: String): String {
        // The display name is the file name with everything from the "#kgs$" marker onward
        // removed; for example, "beat#kgs$42" becomes "beat". With no file name, the localized
        // audio string is used.
        var name: String? = FileUtils2.getFileName(path)
        var isRecording = false
        if (name != null) {
            val markerIndex = name.indexOf("#kgs$")
            if (name.contains("#kgs$")) {
                name = name.substring(0, markerIndex)
            }
        } else {
            name = getString(R.string.audio)
        }
        // Recorded files get a generated name from the shared recording counter, which advances
        // here. They are flagged so the source can be deleted after a successful add.
        if (name.startsWith("kgs_recorded_")) {
            name = RecordingNames.nameFor(this, AppState.instance.recordingCounter++)
            isRecording = true
        }
        val uri = Uri.parse(path)
        val tempDir = File(filesDir, "temp")
        tempDir.mkdirs()

        // The millisecond prefix keeps two copies of files that share the same last segment from
        // clashing in the temp folder.
        val file = File(tempDir, System.currentTimeMillis().toString() + "_" + uri.lastPathSegment)

        // An empty string means the copy failed; callers treat an empty path as nothing to trim.
        if (!FileUtils2.copyFile(File(path), file)) {
            return ""
        }
        file.deleteOnExit()
        val newFilePath = file.absolutePath
        val audioInfoProvider = AudioInfoProvider.instance
        // The copy is probed before it is added as a clip.
        audioInfoProvider.prepareAudio(this, newFilePath)
        // If the clip is rejected, the original path is returned and a recorded source is kept.
        // Only on success is the recording deleted and the copy's path returned.
        if (AppState.instance.addClip(this, Uri.parse(newFilePath), startTime, name, true) == null) {
            return path
        }
        if (isRecording) {
            File(path).delete()
        }
        return file.absolutePath
    }

    /**
     * Entry to de-noise. It logs the selection and remembers the source, then opens the media
     * picker directly when storage access is granted, or requests access first.
     */
    fun openDeNoiseFlow(source: String) {
        logFeatureSelected("de_noise", source)
        denoiseSource = source
        if (hasReadStoragePermission() && hasWriteStoragePermission()) {
            openMediaPicker(source)
            return
        }

        // Above API 29 the request list is empty, in line with the two checks below, which report
        // access as granted there.
        val requestPermissions = if (Build.VERSION.SDK_INT > 29) {
            emptyArray()
        } else {
            arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
        // Records the request with FeatureTracker so its outcome can be reported. The list is
        // cleared first, so only this request is pending.
        pendingPermissionRequests.clear()
        pendingPermissionRequests.add(
            FeatureTracker.askPermission(
                this,
                "video",
                requestPermissions,
                0,
                "denoise"
            )
        )
        // Needs the launcher registered in onCreate; the grant result goes to that launcher's
        // callback.
        denoisePermissionLauncher!!.launch(requestPermissions)
    }

    /**
     * Above API 29 both storage checks return true without asking. On older versions they read the
     * runtime permission state.
     */
    fun hasReadStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT > 29) return true
        return (ContextCompat.checkSelfPermission(
            this,
            "android.permission.READ_EXTERNAL_STORAGE"
        ) == PackageManager.PERMISSION_GRANTED)
    }

    fun hasWriteStoragePermission(): Boolean {
        if (Build.VERSION.SDK_INT > 29) return true
        return (ContextCompat.checkSelfPermission(
            this,
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ) == PackageManager.PERMISSION_GRANTED)
    }

    /**
     * Only request code 31 (the audio pick) is handled here; other codes just reach the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val b = AppState.instance
        // In tool mode 1, nothing is done while the project has no first track.
        if (b.toolMode == 1 && b.getTrack(0) == null) return

        if (requestCode == 31) {

            var audioPath: String
            if (resultCode == RESULT_OK && data != null) {
                // A missing audioPath extra ends handling. The recording sentinel is flagged
                // instead of copied, and any other path is copied to temp and added as a clip.
                audioPath = data.getStringExtra("audioPath") ?: return
                if (audioPath == "#from_audio_recording#") {
                    isRecordPending = true
                } else {
                    audioPath = copyAudioToTemp(0, audioPath)
                }
            } else {
                // A cancelled result leaves an empty path. In mode 1 that still opens the player;
                // in mode 3 it never opens the trimmer.
                audioPath = ""
            }

            val toolMode = b.toolMode
            // Mode 1 opens the player on the project video, passing whether it has audio as "1" or
            // "0". No probe info means no player.
            if (toolMode == 1) {
                try {
                    val info = AudioInfoProvider.instance.getInfo(b.videoPath)
                    if (info != null) {
                        val i = Intent(this, VideoPlayerActivity::class.java)
                        i.putExtra("hasAudio", if (info.hasAudio) "1" else "0")
                        i.putExtra("path", b.videoPath)
                        i.putExtra("is_record_pending", isRecordPending)
                        // Cleared once handed to the intent, so a later player launch doesn't
                        // inherit it.
                        isRecordPending = false

                        startActivity(i)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    // Mode 3 opens the trimmer on the copied audio only when a path exists and the
                    // project has at least one clip. It edits index 0 from time 0 and replies with
                    // request code 14.
                    if (toolMode == 3 && audioPath.isNotEmpty() && b.getClipCount() > 0) {
                        val intentCutter =
                            Intent(mainActivity, AndroidCutterAudioTrimActivity::class.java)
                        intentCutter.putExtra("path", audioPath)
                        val trackIndexToEdit = 0
                        intentCutter.putExtra(
                            "audio_trim_index_to_edit",
                            trackIndexToEdit
                        )
                        intentCutter.putExtra("audio_trim_player_time", 0)
                        startActivityForResult(intentCutter, 14)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Order matters here. Presets are built before super.onCreate, and the layout is bound before
     * any binding use. Permission launchers are registered during creation, as the Activity Result
     * API requires, and the launch intent is applied last, once everything is wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Loads the filter categories from the raw "filters" resource with Gson. The first filter
        // of the first category becomes the default video filter.
        val stream = resources.openRawResource(
            resources.getIdentifier(
                "filters",
                "raw", packageName
            )
        )
        try {
            val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
            val gson = Gson()
            val filterCategoryType: Type = FilterCategoryTypeToken().type
            EditorPresets.entries = gson.fromJson(reader, filterCategoryType)
            AppState.instance.videoFilter =
                (EditorPresets.entries!![0] as FilterCategory).filters[0] as Filter
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } finally {
            try {
                // The stream is closed on every path, and close errors are only printed.
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Rebuilds the background slots on each creation. Slot 0 is "none", slot 1 is the gallery
        // choice, and slots 2 to 21 are pattern_1.jpg to pattern_20.jpg marked as server-sourced.
        EditorPresets.items = ArrayList<Any?>()

        // Black 500x500 bitmap for the "none" background slot.
        val mBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888)
        val mCanvas = Canvas(mBitmap)
        val black = Paint()
        black.color = Color.BLACK
        mCanvas.drawPaint(black)

        EditorPresets.items!!.add(PatternCanvas(0, "none", MediaSource2.None, mBitmap, false))

        EditorPresets.items!!.add(PatternCanvas(1, "pick_from_gallery", MediaSource2.Gallery, null, false))

        // Ids run one ahead of the pattern number, so pattern_1.jpg gets id 2, which is also its
        // list position.
        for (i in 1..20) {
            EditorPresets.items!!.add(PatternCanvas(i + 1, "pattern_" + i + ".jpg", MediaSource2.Server, null, true))
        }

        // Each special id is a list position to disable; for example, 5 disables pattern_4.jpg.
        // Positions of 22 or more are skipped.
        for (index in EditorPresets.specialIds) {
            val position = (index as Number).toInt()
            if (position < EditorPresets.items!!.size) {
                (EditorPresets.items!![position] as PatternCanvas).isEnabled = false
            }
        }
        super.onCreate(savedInstanceState)
        // Clears the picked_videos folders once, on a cold start of the app's root task.
        if (savedInstanceState == null && isTaskRoot) {
            val appContext = applicationContext
            val pickedDir = File(appContext.noBackupFilesDir, "picked_videos")
            val legacyPickedDir = File(appContext.filesDir, "picked_videos")
            // Clearing runs on its own thread so it doesn't hold up creation.
            Thread(ScreenLaunchRunnable(pickedDir, legacyPickedDir, appContext, 2), "clear-picked-videos").start()
        }
        // Back presses go through a dispatcher callback bound to this activity's lifecycle.
        onBackPressedDispatcher.addCallback(
            this,
            BackPressedHandler(0, this)
        )

        // Views that are not passed into the binding are still looked up. A layout missing any
        // required id therefore fails at once, with the resource name in the exception.
        val view = layoutInflater.inflate(2131558572, null, false)
        fun <T : View> findRequiredView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(id)
                )
        findRequiredView<LinearLayout>(2131362000)
        findRequiredView<ImageView>(2131362129)
        findRequiredView<ImageView>(2131362131)
        findRequiredView<TextView>(2131362136)
        findRequiredView<ImageView>(2131362137)
        findRequiredView<ImageView>(2131362298)
        findRequiredView<RelativeLayout>(2131362330)
        findRequiredView<Guideline>(2131362404)
        findRequiredView<ImageView>(2131362436)
        findRequiredView<ImageView>(2131362555)
        findRequiredView<ImageView>(2131362647)
        findRequiredView<RelativeLayout>(2131362838)
        findRequiredView<RelativeLayout>(2131362839)
        findRequiredView<ImageView>(2131363011)
        val root = view as ConstraintLayout
        // The binding is assembled from the same inflated tree, whose root must be a
        // ConstraintLayout.
        binding = MainBinding(
            root,
            findRequiredView<ConstraintLayout>(2131362088),
            findRequiredView<ImageView>(2131362117),
            findRequiredView<ConstraintLayout>(2131362128),
            findRequiredView<ConstraintLayout>(2131362130),
            findRequiredView<ConstraintLayout>(2131362135),
            findRequiredView<View>(2131362213),
            findRequiredView<ConstraintLayout>(2131362297),
            findRequiredView<LottieAnimationView>(2131362345),
            findRequiredView<ConstraintLayout>(2131362481),
            findRequiredView<ImageView>(2131362482),
            findRequiredView<ImageView>(2131362483),
            findRequiredView<LinearLayout>(2131362527),
            findRequiredView<TextureView>(2131362556),
            findRequiredView<ImageView>(2131362642),
            findRequiredView<ConstraintLayout>(2131362646),
            findRequiredView<ImageView>(2131362854),
            findRequiredView<ConstraintLayout>(2131362855),
            findRequiredView<ConstraintLayout>(2131363010)
        )
        setContentView(root)
        // Window insets from edge-to-edge drawing are applied to the main layout through
        // SyncLambdaOn mode 3.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.mainLayout,
            SyncLambdaOn(this, 3)
        )

        FirebaseAnalytics.getInstance(this)
        // PermissionHelper needs this activity before any request; onRequestPermissionsResult
        // re-attaches it if delivering a result throws.
        PermissionHelper.init(this)

        mainActivity = this

        val appComponent = (application as AddMusicApplication).appContainer.appComponent as AppComponent
        // The factory hands the application's AppComponent to the billing view model.
        subscriptionViewModel = ViewModelProvider(
            this,
            BillingViewModelFactory(appComponent)
        )[BillingViewModel::class.java]

        // Both yearly product streams are observed for this activity's lifecycle, through
        // LandingObserver modes 0 and 3.
        subscriptionViewModel!!.getProductDetails("kgs.com.addmusictovideos.yearly")
            .observe(this, LandingObserver(this, 0))

        subscriptionViewModel!!.getProductStatus("kgs.com.addmusictovideos.yearly")
            .observe(this, LandingObserver(this, 3))

        // A launch that carries a route goes straight into that feature, without the
        // launch-time popups on resume.
        val hasLaunchRoute = resolveRouteFromIntent(intent) != null
        if (hasLaunchRoute) {
            skipPermissionPromptOnResume = true
            skipLanguagePopupOnResume = true
        }

        // Shows the purchase screen once per process on a fresh launch for free users,
        // when the remote `an_addmusic_sub_screen_applaunch` flag is on.
        val launchConfig = RemoteConfig.values
        launchConfig.getBoolean("an_addmusic_sub_screen_applaunch")
        // isSupported() is treated as pro status throughout this class, so the screen shows only
        // to free users on a fresh creation. purchaseScreenShown lives in the companion object, so
        // recreating the activity in the same process doesn't show it again.
        if (launchConfig.getBoolean("an_addmusic_sub_screen_applaunch") &&
            !subscriptionViewModel!!.isSupported() &&
            !hasLaunchRoute &&
            savedInstanceState == null &&
            !purchaseScreenShown
        ) {
            // Sets both one-shot flags so the next onResume doesn't stack popups on top of the
            // purchase screen.
            purchaseScreenShown = true
            skipPermissionPromptOnResume = true
            skipLanguagePopupOnResume = true
            startActivity(Intent(this, PurchaseActivity::class.java))
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
        }

        // Launch count and pro status are attached to each landing event sent from this class.
        FeatureTracker.sendEvent(
            "app_launched",
            listOf(
                EventParameter("launch_count", Analytics.launchCount().toString()),
                EventParameter(
                    "subscription_status",
                    if (subscriptionViewModel!!.isSupported()) "pro" else "free"
                )
            )
        )

        // Grants for the home video flow land in SyncLambdaOn mode 0, and grants for de-noise land
        // in mode 1.
        homePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            SyncLambdaOn(this, 0)
        )
        denoisePermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            SyncLambdaOn(this, 1)
        )

        // The billing data source follows this lifecycle and is removed again in onDestroy.
        lifecycle.addObserver(subscriptionViewModel!!.billingRepository.provider as GooglePlayBillingDataSource)
        val availability = GoogleApiAvailability.getInstance()
        // When the availability check returns 3, the user is prompted to make Play services
        // available. onResume repeats the same check.
        if (availability.isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 3) {
            availability.makeGooglePlayServicesAvailable(this)
        }

        // Notification channels exist only from API 26; creating a channel with an existing id
        // updates it rather than adding a second one.
        if (Build.VERSION.SDK_INT >= 26) {
            val channelName = getString(R.string.default_notification_channel_name)
            val channelDescription = getString(R.string.default_notification_channel_name)
            val channel = NotificationChannel(
                getString(R.string.default_notification_channel_id),
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = channelDescription
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(channel)
        }

        // The sponsor list and the show flag drive the promotion banner through LandingObserver
        // modes 4 and 5.
        sponsorViewModel = ViewModelProvider(this)[AmplitudaCallback::class.java]
        sponsorViewModel!!.sponsors.observe(this, LandingObserver(this, 4))
        sponsorViewModel!!.showSponsor.observe(this, LandingObserver(this, 5))

        binding!!.proIcon.setOnClickListener(LandingClickListener(this, 9))

        // Binds the landing video texture to the activity lifecycle.
        lifecycle.addObserver(VideoPlayerLifecycleObserver(this, binding!!.videoTexture))

        // Firebase Messaging topic subscription and registration token fetch.
        // The topic's name isn't in the sources (it was inlined into library code); "all" stands for it.
        val mainThreadExecutor = TaskExecutors.MAIN_THREAD
        // Subscription success is handled on the task's default executor, while failure and the
        // token result are handled on the main thread.
        val subscribeTask = FirebaseMessaging.getInstance().subscribeToTopic("all")
        subscribeTask.addOnSuccessListener(AppCallbacks(10))
        subscribeTask.addOnFailureListener(mainThreadExecutor, AppCallbacks(11))
        val messaging = FirebaseMessaging.getInstance()
        messaging.token.addOnCompleteListener(mainThreadExecutor, AppCallbacks(8))

        binding!!.landingContent.visibility = View.VISIBLE

        // Needed for the two @Subscribe handlers; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        val spec = DeviceVideoLimits.instance.encoderMaxSize
        if (spec != null) {
            spec.width
            spec.height
        }

        // Each landing button gets its own LandingClickListener mode.
        binding!!.tutorialButton.setOnClickListener(LandingClickListener(this, 0))
        binding!!.menuButton.setOnClickListener(LandingClickListener(this, 7))

        binding!!.newProjectButton.setOnClickListener(LandingClickListener(this, 1))
        binding!!.extractAudioButton.setOnClickListener(LandingClickListener(this, 2))
        binding!!.cutAudioButton.setOnClickListener(LandingClickListener(this, 3))
        binding!!.cutVideoButton.setOnClickListener(LandingClickListener(this, 4))
        binding!!.mergeAudioButton.setOnClickListener(LandingClickListener(this, 5))
        // Clips the slow-motion button's content to its outline.
        binding!!.slowMotionButton.clipToOutline = true
        binding!!.slowMotionButton.setOnClickListener(LandingClickListener(this, 6))

        // Purchases are observed twice: once tied to the lifecycle and once forever through
        // appStateObserver.
        subscriptionViewModel!!.getPurchases().observe(this, LandingObserver(this, 1))

        val premiumState =
            (subscriptionViewModel!!.billingRepository.provider as GooglePlayBillingDataSource).premiumState
        // The premium state flow is turned into LiveData and observed for this lifecycle through
        // LandingObserver mode 2.
        ItemFlow(premiumState, 2).asLiveData().observe(this, LandingObserver(this, 2))
        subscriptionViewModel!!.getPurchases().observeForever(appStateObserver)

        // ViewModelProvider returns the same BillingViewModel for this activity, so
        // ActivityLauncher shares subscriptionViewModel's instance.
        ActivityLauncher.viewModel = ViewModelProvider(this)[BillingViewModel::class.java]
        ViewModelProvider(this)[BillingViewModel::class.java]
        ViewModelProvider(this)[BillingViewModel::class.java]

        val consentManager = AppComponent.getInstance(applicationContext)
        sdkManager = consentManager

        val consentFallback = SyncLambdaOn(this, 2)
        // On success, the form is shown only if required, and its dismissal goes to
        // consentFallback. On failure, the error goes straight to the same callback.
        consentManager.consentInformation.requestConsentInfoUpdate(
            this,
            ConsentRequestParameters.Builder().build(),
            { UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, consentFallback) },
            { consentFallback.onConsentFormDismissed(it) }
        )
        // If the stored consent already allows ads, ads start now without waiting for the form.
        if (sdkManager!!.consentInformation.canRequestAds()) {
            initAdsAndSdks()
        }

        // Pro status is stored as the "true" or "false" isPremium user property.
        FirebaseAnalytics.getInstance(this).setUserProperty("isPremium", subscriptionViewModel!!.isSupported().toString())

        // Apply any route carried by the launch intent.
        handleIncomingIntent(intent)
    }

    /**
     * Does nothing when the sponsor list is empty. On a load failure it falls back to the app's
     * launcher foreground if the sponsor's package is installed, otherwise to the logo.
     */
    fun loadSponsorAnimation(url: String) {
        val sponsor = sponsorViewModel!!.sponsors.value as ArrayList<*>?
        if (sponsor != null && sponsor.isNotEmpty()) {
            val sponsorModel =
                (sponsorViewModel!!.sponsors.value as ArrayList<*>)[sponsorViewModel!!.selectedIndex] as SponsorModel
            val defaultImage = if (ShareHelper.isPackageInstalled(
                    this,
                    sponsorModel.packageName
                )
            ) R.drawable.ic_launcher_foreground else com.cyvitix.R.drawable.logo_on_dark

            binding!!.promotionAnimation.setFailureListener(SponsorAnimationListener(this, defaultImage))
            // The URL also serves as Lottie's cache key.
            binding!!.promotionAnimation.setAnimationFromUrl(url, url)
        }
    }

    /**
     * Follows the same fallback rule as the animation, with Glide loading the image into
     * promotionImage.
     */
    fun loadSponsorImage(url: String) {
        val sponsor = sponsorViewModel!!.sponsors.value as ArrayList<*>?
        if (sponsor != null && sponsor.isNotEmpty()) {
            val sponsorModel =
                (sponsorViewModel!!.sponsors.value as ArrayList<*>)[sponsorViewModel!!.selectedIndex] as SponsorModel
            val defaultImage = if (ShareHelper.isPackageInstalled(
                    this,
                    sponsorModel.packageName
                )
            ) R.drawable.ic_launcher_foreground else com.cyvitix.R.drawable.logo_on_dark
            Glide.with(this).`as`(Drawable::class.java)
                .load(url)
                .listener(SponsorImageListener(this, defaultImage))
                .into(binding!!.promotionImage)
        }
    }

    /**
     * Shows the sponsor at selectedIndex, using the URL at the remotely configured index, and
     * hides the pro icon while the banner is shown.
     */
    fun updatePromotionBanner() {
        try {
            val sponsorModel =
                (sponsorViewModel!!.sponsors.value as ArrayList<*>)[sponsorViewModel!!.selectedIndex] as SponsorModel
            val urlList = sponsorModel.urlList
            val configTool = RemoteConfig.values
            configTool.getLong("an_addmusic_landing_promotion_index_number")
            val index = configTool.getLong("an_addmusic_landing_promotion_index_number")
            // 1 = Lottie animation, 0 = image
            val mediaType = FileUtils2.getMediaType((urlList[index.toInt()] as Url).url)
            binding!!.promotionLayout.visibility = View.VISIBLE
            binding!!.proIcon.visibility = View.GONE
            if (mediaType == 1) {
                binding!!.promotionAnimation.visibility = View.VISIBLE
                binding!!.promotionImage.visibility = View.GONE
                loadSponsorAnimation((urlList[index.toInt()] as Url).url)
            } else if (mediaType == 0) {
                binding!!.promotionAnimation.visibility = View.GONE
                binding!!.promotionImage.visibility = View.VISIBLE
                loadSponsorImage((urlList[index.toInt()] as Url).url)
            } else {
                // Any other media type hides both the banner and the pro icon.
                binding!!.proIcon.visibility = View.GONE
                binding!!.promotionLayout.visibility = View.GONE
            }
        } catch (ex: Exception) {
            binding!!.proIcon.visibility = View.GONE
            binding!!.promotionLayout.visibility = View.GONE
            ex.toString()
        }
    }

    fun showErrorToast() {
        Toast.makeText(
            this,
            getString(R.string.audio_error),
            Toast.LENGTH_SHORT
        )
            .show()
    }

    /**
     * Continues after an audio pick according to AppState.instance.toolMode. Mode 1 builds a video
     * project and opens the player, mode 3 opens the trimmer, and other modes do nothing. A null
     * pending path stops at once.
     */
    fun processPendingAudioPath() {
        var audioPath = pendingAudioPath ?: return
        val b = AppState.instance
        val toolMode = b.toolMode

        if (toolMode == 1) {
            val recordedPath = recordedAudioPath
            // The video project is built only when a recorded path is set. Tracks, clips, caches
            // and text overlays are wiped first.
            if (recordedPath.isNotEmpty()) {
                b.clearTracks()
                b.removeAllClips()
                b.clearCaches()
                b.textOverlayPayloads.clear()
                b.isVideoProject = true
                b.videoPath = recordedPath
                val info: AudioInfoProvider
                try {
                    info = AudioInfoProvider.instance
                    info.load(this, recordedPath)
                } catch (e: NullPointerException) {
                    showErrorToast()
                    return
                }

                val audioInfo = info.getInfo(b.videoPath)
                // Audio is prepared only when the video has an audio track.
                if (audioInfo.hasAudio) {
                    info.prepareAudio(this, b.videoPath)
                }

                // Stops with the toast when no decoder exists for the video's first video track.
                if (!hasDecoderForVideo()) {
                    showErrorToast()
                    return
                }

                // The video becomes the project's track; if it is rejected, the toast is shown.
                if (b.addTrack(Uri.parse(b.videoPath), false) == null) {
                    showErrorToast()
                    return
                }

                // With audioMode above 0, the video's own audio is added as a clip; if that fails,
                // the project is marked silent with audioMode 0. Clip 0, when present, is muted.
                if (b.audioMode > 0) {
                    val videoAudio =
                        b.addClip(
                            mainActivity,
                            Uri.parse(b.videoPath),
                            0L,
                            "video_audio",
                            false
                        )
                    if (videoAudio == null) {
                        audioInfo.hasAudio = false
                        b.audioMode = 0
                    }
                    if (videoAudio == null && b.toolMode == 2) {
                        showErrorToast()
                        return
                    }
                    if (b.getClip(0) != null) {
                        b.getClip(0)!!.volume = 0f
                    }
                }

                // The recording sentinel flags a pending recording; any other path is copied and
                // added as a clip.
                if (pendingAudioPath == "#from_audio_recording#") {
                    isRecordPending = true
                } else {
                    copyAudioToTemp(0, pendingAudioPath!!)
                }
                try {
                    val videoPlayer = Intent(this, VideoPlayerActivity::class.java)
                    videoPlayer.putExtra("hasAudio", if (audioInfo.hasAudio) "1" else "0")
                    videoPlayer.putExtra("path", b.videoPath)
                    videoPlayer.putExtra("is_record_pending", isRecordPending)
                    isRecordPending = false
                    // The player opens only after ActivityLauncher's ad step.
                    startActivityAfterAd(videoPlayer)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return
        }
        if (toolMode == 3) {
            // In mode 3 the pick is copied; an empty result from a failed copy skips the trimmer.
            if (audioPath == "#from_audio_recording#") {
                isRecordPending = true
            } else {
                audioPath = copyAudioToTemp(0, pendingAudioPath!!)
            }
            try {
                if (audioPath.isNotEmpty() && b.getClipCount() > 0) {
                    val intentCutter = Intent(mainActivity, AndroidCutterAudioTrimActivity::class.java)
                    intentCutter.putExtra("path", audioPath)
                    val trackIndexToEdit = 0
                    intentCutter.putExtra(
                        "audio_trim_index_to_edit",
                        trackIndexToEdit
                    )
                    intentCutter.putExtra("audio_trim_player_time", 0)
                    // The trimmer launches after the ad step through LaunchAction mode 1, while
                    // startActivityAfterAd uses mode 0.
                    ActivityLauncher.runAfterAd(this, LaunchAction(this, intentCutter, 1))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun initAdsAndSdks() {
        if (initAdsStarted.getAndSet(true)) return

        // The first project skips the interstitial loaders when the remote flag is on.
        if (Analytics.launchCount() != 1 ||
            !RemoteConfig.values.getBoolean("android_addmusic_first_project_no_interstitial")
        ) {
            ActivityLauncher.preload(this)
            RewardedAdLoader.preload(this)
        }

        NativeAdLoader.preload(this)
        BannerAdLoader.preload(this)
    }

    fun startActivityAfterAd(intent: Intent) {
        // The intent is started only after ActivityLauncher has run its ad step.
        ActivityLauncher.runAfterAd(this, LaunchAction(this, intent, 0))
    }

    /** Opens the media picker with the de-noise title. */
    fun openMediaPicker(source: String) {
        // Each launch of this picker logs a new project_started event with a fresh session id.
        logDateProjectStarted("de_noise", source)
        val title = getString(R.string.de_noise)
        startActivity(
            Intent(this, MediaPickerActivity::class.java)
                .putExtra("com.cyvitix.mediapicker.EXTRA_TITLE", title)
        )
    }

    fun openPicker(audioPickerMode: Boolean) {
        // In video mode, a pending feature is logged as project_started once and then cleared.
        // Audio mode leaves it in place.
        if (!audioPickerMode) {
            pendingFeature?.let { feature ->
                pendingFeature = null
                logDateProjectStarted(feature, pendingSource)
            }
        }
        val callback = EditorLauncher(2, this, audioPickerMode)
        // The source label is "audio_picker" or "home". The third flag is also set in tool mode 2,
        // and the task-root flag is passed only in video mode.
        MathUtils.launchVideoPicker(
            this,
            if (audioPickerMode) "audio_picker" else "home",
            audioPickerMode || AppState.instance.toolMode == 2,
            !audioPickerMode && isTaskRoot,
            callback,
            null,
            !audioPickerMode
        )
    }

    /**
     * Maps landing tool ordinals to tool modes: 1 amtv to 1, 2 ai_effects to 8, 3 slow_motion to
     * 7, 4 cut_video to 4, 5 cut_audio to 3, 6 merge_audio to 5, and 7 extract_audio to 2. Any
     * other ordinal returns with no logging and no state change.
     */
    fun launchFeature(feature: EditAction, source: String) {
        val toolMode: Int
        val featureName: String
        // EditAction ordinals of the landing tools
        when (feature.ordinal) {
            1 -> {
                isAmtvFeature = false
                toolMode = 1
                featureName = "amtv"
            }

            2 -> {
                toolMode = 8
                featureName = "ai_effects"
            }

            3 -> {
                toolMode = 7
                featureName = "slow_motion"
            }

            4 -> {
                toolMode = 4
                featureName = "cut_video"
            }

            5 -> {
                toolMode = 3
                featureName = "cut_audio"
            }

            6 -> {
                toolMode = 5
                featureName = "merge_audio"
            }

            7 -> {
                toolMode = 2
                featureName = "extract_audio"
            }

            else -> return
        }
        // The feature and its source are remembered until the picker or tool opens, at which point
        // project_started is logged.
        logFeatureSelected(featureName, source)
        pendingFeature = featureName
        pendingSource = source
        // Latest tool interaction, read by the D1 reminder.
        applicationContext
            .getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE)
            .edit()
            .putString("last_feature", feature.key)
            .putString("last_outcome", "opened")
            .apply()
        // The mode must be set first, because onCreateNewButtonClicked reads it to choose the next
        // screen.
        AppState.instance.toolMode = toolMode
        onCreateNewButtonClicked(null)
    }

    fun logFeatureSelected(feature: String, source: String) {
        // Also stores the feature in ScreenInfo.selectedFeature. The parameters become a
        // name-to-value map for feature_selected_landing.
        ScreenInfo.selectedFeature = feature
        val parameters = listOf(
            EventParameter("selected_feature", feature),
            EventParameter("source", source),
            EventParameter("launch_count", Analytics.launchCount().toString()),
            EventParameter(
                "subscription_status",
                if (subscriptionViewModel!!.isSupported()) "pro" else "free"
            )
        )
        EventDispatcher.notifyEventProperties(
            "feature_selected_landing",
            parameters.associate { it.parameterName to (it.value as Any) }
        )
    }

    /** Logs `project_started` with a fresh session id. */
    fun logDateProjectStarted(feature: String, source: String) {
        val sessionId = UUID.randomUUID().toString()
        // The new id replaces the previous project's id in AppState.
        AppState.instance.sessionId = sessionId
        val parameters = listOf(
            EventParameter("feature", feature),
            EventParameter("source", source),
            EventParameter("session_id", sessionId),
            EventParameter(
                "subscription_status",
                if (subscriptionViewModel!!.isSupported()) "pro" else "free"
            ),
            EventParameter("launch_count", Analytics.launchCount().toString())
        )
        EventDispatcher.notifyEventProperties(
            "project_started",
            parameters.associate { it.parameterName to (it.value as Any) }
        )
    }

    /**
     * Resets the shared project and the audio probe caches, then opens a screen by tool mode. Mode
     * 5 opens the merge screen, mode 3 the audio picker, and any other mode the video picker once
     * storage access is held.
     */
    fun onCreateNewButtonClicked(view: View?) {
        val b = AppState.instance
        b.clearTracks()
        b.removeAllClips()
        b.clearCaches()
        b.textOverlayPayloads.clear()
        val audioInfoProvider = AudioInfoProvider.instance
        audioInfoProvider.infoCache.clear()
        audioInfoProvider.loadedPaths.clear()
        b.isEdited = false
        b.isVideoProject = false

        val toolMode = b.toolMode
        // Merge logs any pending feature first, then opens with IS_FROM_MAIN set.
        if (toolMode == 5) {
            pendingFeature?.let { feature ->
                pendingFeature = null
                logDateProjectStarted(feature, pendingSource)
            }
            val intent = Intent(applicationContext, MergeAudioDragableActivity::class.java)
            intent.putExtra("IS_FROM_MAIN", true)
            startActivity(intent)
            return
        }
        if (toolMode == 3) {
            pendingFeature?.let { feature ->
                pendingFeature = null
                logDateProjectStarted(feature, pendingSource)
            }
            isAmtvFeature = false

            val defaultStringMap: ArrayList<AudioPickerDataString> = ArrayList()
            val defaultObjectMap: ArrayList<AudioPickerData> = ArrayList()
            val defaultBooleanMap: ArrayList<AudioPickerDataBoolean> = ArrayList()

            // Inside this branch the mode is 3, so the label is audio_cutter, back_button_at_start
            // is true and from_where is true.
            val freeTool = b.toolMode == 3
            val buttonText = if (freeTool) R.string.audio_cutter else R.string.add_more_music
            defaultStringMap.add(AudioPickerDataString("back_button_text", getString(buttonText)))
            defaultBooleanMap.add(AudioPickerDataBoolean("back_button_at_start", freeTool))
            yearlyPlanTrialDay?.apply {
                defaultStringMap.add(AudioPickerDataString("yearlyPlanTrialDay", this))
            }
            yearlyPlanPrice?.apply {
                defaultStringMap.add(AudioPickerDataString("yearlyPlanPrice", this))
            }
            defaultBooleanMap.add(AudioPickerDataBoolean("from_where", b.toolMode != 1))
            // Passes the current recording counter along with the picker settings.
            defaultObjectMap.add(AudioPickerData(b.recordingCounter))
            defaultStringMap.add(
                AudioPickerDataString(
                    "interstitial_unit_id",
                    "ca-app-pub-0000000000000000/1111111111"
                )
            )
            defaultStringMap.add(
                AudioPickerDataString(
                    "native_unit_id",
                    "ca-app-pub-0000000000000000/2222222222"
                )
            )
            // The picker receives pro status, with its native and interstitial ads turned off.
            defaultBooleanMap.add(
                AudioPickerDataBoolean(
                    "isPurchased",
                    subscriptionViewModel!!.isSupported()
                )
            )
            defaultBooleanMap.add(
                AudioPickerDataBoolean(
                    "shouldShowNativeAd", false
                )
            )
            defaultBooleanMap.add(
                AudioPickerDataBoolean(
                    "should_show_interstitial_ad",
                    false
                )
            )

            // Picks return through AudioPickerListener mode 0.
            val audioPickerListener = AudioPickerListener(this, 0)
            PickerBuilderClassForAudio.audioPicker()
            AudioPickerBuilderClass(false, 1, 1).createActivity(
                this,
                audioPickerListener,
                defaultStringMap,
                defaultBooleanMap,
                defaultObjectMap,
                "ca-app-pub-0000000000000000/3333333333",
                "R-M-0000000-0"
            )
            return
        }
        // Other modes need storage access on API 29 and below before the video picker. The grant
        // result arrives in homePermissionLauncher's callback.
        val requestPermissions = if (Build.VERSION.SDK_INT > 29) {
            emptyArray()
        } else {
            arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        }
        val hasRead = hasReadStoragePermission()
        val hasWrite = hasWriteStoragePermission()
        if (hasRead && hasWrite) {
            openPicker(false)
        } else {
            pendingPermissionRequests.clear()
            pendingPermissionRequests.add(
                FeatureTracker.askPermission(
                    this,
                    "video",
                    requestPermissions,
                    0,
                    "home"
                )
            )
            homePermissionLauncher!!.launch(requestPermissions)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the latest intent before its route is applied.
        setIntent(intent)
        handleIncomingIntent(intent)
    }

    /**
     * Applies the route carried by an intent (notification deep link, programmatic
     * feature launch or an amtv:// link), after clearing its route extras so it
     * can't be replayed.
     */
    fun handleIncomingIntent(rawIntent: Intent?) {
        val action = resolveRouteFromIntent(rawIntent)
        if (action != null && rawIntent != null) {
            val source = rawIntent.getStringExtra("route_source")
            val sourceReason = rawIntent.getStringExtra("route_source_reason")
            if ("d1_reminder" == source) {
                val sourceReasonOrNone = sourceReason ?: "none"
                // Reminder opens are logged with the stage (0 if absent), with "amtv" for
                // ADD_MUSIC or the action key otherwise, and with "none" when no reason is given.
                Analytics.logReminderEvent(
                    rawIntent.getIntExtra("reminder_stage", 0),
                    if (action == EditAction.ADD_MUSIC) "amtv" else action.key,
                    "opened",
                    "saved",
                    sourceReasonOrNone
                )
            }
            // Route extras and data are removed from the live intent, so later reads through
            // resolveRouteFromIntent find nothing.
            rawIntent.removeExtra("route")
            rawIntent.removeExtra("route_source")
            rawIntent.removeExtra("route_source_reason")
            rawIntent.removeExtra("reminder_stage")
            rawIntent.data = null
            // Intent routes bypass the tap debounce, and the source defaults to "landing".
            navigateToFeature(action, fromInitIntent = true, source = source ?: "landing")
        }
    }

    /**
     * Dispatches on the EditAction ordinal: 1 to 7 are tools, 8 is de-noise, 9 the purchase
     * screen, 10 the menu and 11 the tutorial. Any other ordinal is ignored.
     */
    fun navigateToFeature(
        action: EditAction,
        fromInitIntent: Boolean,
        source: String,
    ) {
        // Ignores repeated taps on the tools within two seconds.
        if (!fromInitIntent && action.ordinal in 1..9) {
            // Only accepted taps move the timestamp. For taps at 10000, 11500 and 12100 ms, the
            // second is dropped and the third passes; the menu and tutorial are never debounced.
            val now = System.currentTimeMillis()
            if ((now - lastFeatureClickTime) < 2000L) return
            lastFeatureClickTime = now
        }

        when (action.ordinal) {
            in 1..7 -> launchFeature(action, source)

            8 -> openDeNoiseFlow(source)

            9 -> {
                logFeatureSelected("landing_pro_icon", "landing")
                startActivity(Intent(this, PurchaseActivity::class.java))
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
            }

            10 -> {
                logFeatureSelected("menu", "landing")
                startActivity(Intent(this, MenuActivity::class.java))
            }

            11 -> {
                logFeatureSelected("tutorial", "landing")
                startActivity(Intent(this, TutorialActivity::class.java))
            }

            else -> Unit
        }
    }

    override fun onAudioPicked(path: String) {
        // The path is stored first because processPendingAudioPath reads it from pendingAudioPath.
        pendingAudioPath = path
        processPendingAudioPath()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowInterstitialAd(event: ShowInterstitialEvent) {
        // Delivered on the main thread by EventBus; it runs ActivityLauncher's ad step with
        // AppCallbacks mode 9.
        ActivityLauncher.runAfterAd(this, AppCallbacks(9))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        try {
            // If the helper throws, it is re-attached to mainActivity and the result is delivered
            // once more. A second failure is only printed.
            PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            // Retry with this activity attached to the helper.
            try {
                PermissionHelper.init(mainActivity)
                PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
            } catch (e2: RuntimeException) {
                e2.printStackTrace()
            }
        }
    }

    /**
     * Handles a feature queued by the share screen, then at most one launch popup, then refreshes
     * the banner and resets the editor flags.
     */
    override fun onResume() {
        super.onResume()

        // Feature requested from the share screen.
        val pendingAction = SerializerRegistry.pendingAction
        var dialog: AlertDialog? = null
        // Cleared before use, so a queued action runs only once.
        SerializerRegistry.pendingAction = null
        if (pendingAction != null) {
            // DE_NOISE has its own flow. Other actions go through launchFeature, which ignores
            // ordinals that are not tools.
            if (pendingAction == EditAction.DE_NOISE) {
                openDeNoiseFlow("share_screen")
            } else {
                launchFeature(pendingAction, "share_screen")
            }
        }

        // Asks for the notification permission at most twice, on different launches,
        // unless this launch carries a route.
        val shouldAskNotification: Boolean = if (skipPermissionPromptOnResume) {
            // The one-shot skip is consumed here. Below API 33, or when the permission is already
            // granted, no prompt is made.
            skipPermissionPromptOnResume = false
            false
        } else if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(
                this,
                "android.permission.POST_NOTIFICATIONS"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val n = getSharedPreferences("notification_popup_shown", MODE_PRIVATE)
            // ask_count falls back to the older is_used flag: 1 if that flag was set, otherwise 0.
            val askCount = n.getInt("ask_count",
                if (n.getBoolean("is_used", false)) 1 else 0
            )
            if (askCount < 2) {
                val launchCount = Analytics.launchCount()
                val lastAskedOn = getSharedPreferences("notification_popup_shown", MODE_PRIVATE)
                    .getInt("last_ask_launch", 0)
                // Asks on the first try, or on a later launch than the last ask. For example, if
                // first asked on launch 3, it asks again on launch 4 and never after the second
                // ask.
                if (askCount <= 0 || launchCount > lastAskedOn) {
                    // Count and launch are saved before the prompt, so another resume in the same
                    // launch won't ask again.
                    n.edit().putInt("ask_count", askCount + 1)
                        .putInt("last_ask_launch", launchCount)
                        .putBoolean("is_used", true).apply()
                    val permissions = arrayOf("android.permission.POST_NOTIFICATIONS")
                    val pending = FeatureTracker.askPermission(
                        this, "notification",
                        permissions, askCount + 1, "app_launch"
                    )
                    PermissionHelper.request(
                        this,
                        permissions,
                        NotificationPermissionCallback(
                            pending,
                            this,
                            false
                        )
                    )
                    // A prompt shown on this resume holds back the language and what's-new
                    // dialogs.
                    true
                } else false
            } else false
        } else false

        ActionCallbackHolder.ensureInitialized()
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
            .getInt("whats_new_popup_launch_counter", 0)

        // Offers the language intro when the device language isn't among the known languages
        // and no app language is set; otherwise the "what's new" dialog may follow.
        if (skipLanguagePopupOnResume) {
            skipLanguagePopupOnResume = false
        } else if (!shouldAskNotification && !isFinishing && !isDestroyed) {
            val shownWhatsNew = whatsNewDialog
            if (shownWhatsNew == null || !shownWhatsNew.isShowing) {
                val shownLanguageDialog = languageDialog
                if (shownLanguageDialog == null || !shownLanguageDialog.isShowing) {
                    // Requires a stored known_languages list. With no stored list, no language
                    // dialog is shown and nothing is written.
                    val k = applicationContext.getSharedPreferences("language_intro", MODE_PRIVATE)
                    val storedRawValue = k.getString("known_languages", null)
                    if (storedRawValue != null) {
                        val appLocales = storedRawValue.split(',')
                        val deviceLanguage = getString(R.string.locale)
                        val noAppLanguageSet = AppCompatDelegate.getApplicationLocales().isEmpty()
                        // The intro shows when the resolved locale string is not in the stored
                        // list and no per-app locale is set. For example, a list of "en,de" with
                        // locale "fr" shows it.
                        if ((deviceLanguage !in appLocales) && noAppLanguageSet) {
                            val localeName =
                                Locale.forLanguageTag(deviceLanguage).getDisplayLanguage(Locale.ENGLISH)
                            val msg = getString(R.string.language_intro_message) +
                                    "\n\n" + getString(R.string.language_intro_change_prompt, localeName)
                            dialog = AlertDialog.Builder(
                                ContextThemeWrapper(
                                    this,
                                    com.cyvitix.R.style.DialogTheme_NoActionBar
                                )
                            )
                                .setTitle(R.string.language_intro_title).setMessage(msg)
                                .setPositiveButton(
                                    R.string.language_intro_go,
                                    LanguageIntroClickListener(k, deviceLanguage, 0)
                                )
                                .setNegativeButton(
                                    R.string.btn_cancel,
                                    LanguageIntroClickListener(k, deviceLanguage, 1)
                                )
                                .setOnCancelListener(LanguageIntroCancelListener(k, deviceLanguage))
                                .create()
                            // Only the buttons or back close the dialog; each path is handled by
                            // the click or cancel listener with the stored preferences.
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                            EventDispatcher.notifyEventProperties(
                                "language_intro_popup",
                                mapOf("action" to "shown", "value" to deviceLanguage)
                            )
                        } else {
                            // Otherwise, the stored list is replaced with
                            // LanguageVersions.languages when it lacks any of them.
                            if (!appLocales.containsAll(LanguageVersions.languages)) {
                                k.edit()
                                    .putString("known_languages", LanguageVersions.languages.joinToString(","))
                                    .apply()
                            }
                        }
                    }
                    // Stays null when no intro was shown, which is what lets what's-new run.
                    languageDialog = dialog
                    if (dialog == null) {
                        ActionCallbackHolder.ensureInitialized()
                        // What's-new shows once, after the launch counter reaches 3, and is marked
                        // shown before it is displayed.
                        if (!PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                                .getBoolean("whats_new_popup_shown", false)
                        ) {
                            ActionCallbackHolder.ensureInitialized()
                            if (PreferenceManager.getDefaultSharedPreferences(
                                    AppContextHolder.getContext()
                                )
                                    .getInt("whats_new_popup_launch_counter", 0) >= 3
                            ) {
                                ActionCallbackHolder.ensureInitialized()
                                PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext()).edit()
                                    .putBoolean("whats_new_popup_shown", true).apply()
                                whatsNewDialog = WhatsNewDialog(
                                    this,
                                    Launcher(
                                        this,
                                        1
                                    )
                                )
                                whatsNewDialog!!.setOnDismissListener(
                                    DismissDispatcher(
                                        this,
                                        0
                                    )
                                )
                                whatsNewDialog!!.show()
                            }
                        }
                    }
                }
            }
        }

        // Refreshes a banner that is already visible, so it follows the current remote index.
        if (binding!!.promotionLayout.visibility == View.VISIBLE) {
            updatePromotionBanner()
        }
        val availability = GoogleApiAvailability.getInstance()
        if (availability.isGooglePlayServicesAvailable(
                this,
                GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
            ) == 3
        ) {
            availability.makeGooglePlayServicesAvailable(this)
        }

        val state = AppState.instance
        // Resets the per-session editor flags each time the landing screen resumes.
        state.editorOpened = false
        state.exportStarted = false
        state.shareOpened = false
    }

    fun onProButtonClicked(v: View?) {
        // Routed as a tap, not as an intent route, through navigateToFeature.
        navigateToFeature(EditAction.PURCHASE, fromInitIntent = false, source = "landing")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseQueryFromAudioPucker(event: PurchaseEventForAudioPicker) {
        val eventTitle = event.eventTitle
        if (eventTitle == PurchaseEventForAudioPicker.EventTitle.SHOW_PURCHASE_SCREEN) {
            val b = AppState.instance
            // Both purchase paths are skipped while the project is processing or saving.
            if (!b.isProcessing && !b.isSaving) {
                subscriptionViewModel!!.launchBillingFlow(
                    this,
                    "kgs.com.addmusictovideos.yearly",
                    ""
                )
            }
        } else if (eventTitle == PurchaseEventForAudioPicker.EventTitle.NO_AD_OPEN_PURCHASE_ACTIVITY) {
            val b = AppState.instance
            if (!b.isProcessing && !b.isSaving) {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are dismissed before their references are dropped, so no window outlives the
        // activity.
        if (whatsNewDialog != null && whatsNewDialog!!.isShowing) {
            whatsNewDialog!!.dismiss()
        }
        whatsNewDialog = null
        if (languageDialog != null && languageDialog!!.isShowing) {
            languageDialog!!.dismiss()
        }
        languageDialog = null
        // Removes the billing lifecycle observer and the forever observer added in onCreate.
        if (subscriptionViewModel != null) {
            lifecycle.removeObserver(subscriptionViewModel!!.billingRepository.provider as GooglePlayBillingDataSource)
        }
        if (subscriptionViewModel != null) {
            subscriptionViewModel!!.getPurchases().removeObserver(appStateObserver)
        }
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this)
    }

    public override fun attachBaseContext(context: Context) {
        // Ignore the system font scale so the layouts keep their intended sizes.
        val configuration = Configuration(context.resources.configuration)
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(context)
    }

    companion object {

        // Set once the purchase screen has been shown at app launch in this process.
        @JvmField
        var purchaseScreenShown = false

        @JvmStatic
        fun getFileExtension(url: String?): String {
            var extension: String? = null
            if (url != null) {
                var dotIndex = url.lastIndexOf('.')
                // A dot before the last path separator is not an extension.
                if (maxOf(url.lastIndexOf('/'), url.lastIndexOf('\\')) > dotIndex) {
                    dotIndex = -1
                }
                extension = if (dotIndex == -1) "" else url.substring(dotIndex + 1)
            }
            return if (extension != null && extension.isNotEmpty()) extension.lowercase(Locale.ROOT) else "unknown"
        }

        @JvmStatic
        fun resolveRouteFromIntent(action: Intent?): EditAction? {
            if (action == null) return null
            EditAction.fromRoute(action.getStringExtra("route"))?.let { return it }
            val uri = action.data ?: return null
            val scheme = uri.scheme
            val host = uri.host
            val path = uri.path
            if ("amtv".equals(scheme, ignoreCase = true) &&
                "feature".equals(host, ignoreCase = true) &&
                path != null &&
                path.startsWith("/")
            ) {
                val route = path.removePrefix("/")
                if (route.isNotEmpty() && '/' !in route) {
                    return EditAction.fromRoute(route)
                }
            }
            return null
        }

        @JvmStatic
        fun hasDecoderForVideo(): Boolean {
            val tmpExtractor = MediaExtractor()
            try {
                tmpExtractor.setDataSource(AppState.instance.videoPath)
            } catch (e: Exception) {
                e.printStackTrace()
                tmpExtractor.release()
                return false
            }

            var trackId = -1
            // The first track whose MIME type starts with "video/" is used.
            for (i in 0 until tmpExtractor.trackCount) {
                if (tmpExtractor.getTrackFormat(i).getString("mime")!!.startsWith("video/")) {
                    trackId = i
                    break
                }
            }
            if (trackId < 0) {
                tmpExtractor.release()
                return false
            }
            try {
                tmpExtractor.selectTrack(trackId)
            } catch (e: java.lang.IllegalArgumentException) {
                tmpExtractor.release()
                return false
            }

            val mime = tmpExtractor.getTrackFormat(trackId).getString("mime")
            // The extractor is released before the decoder check, and each early return releases
            // it too.
            tmpExtractor.release()
            return try {
                // Throws when no decoder supports the format.
                MediaCodec.createDecoderByType(mime!!).release()
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
    }

}
