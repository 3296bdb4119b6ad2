/*
 * Shows a splash video and decides whether this launch should go on: a plain launcher start that
 * reaches an already-running task is finished at once, while any other start inflates the video
 * layout, wires the prepared and completion listeners, and updates launch-tracking preferences.
 * The route extra is parsed in onCreate, and openNextScreen later copies it onto the main-screen
 * intent handed to ScreenLaunchRunnable. onStart arms a one-time 12-second DelayedStarter and may
 * start an ad load, and onPause posts another DelayedStarter.
 */
package com.cyvitix.splash

import actions.EditAction
import ads.AdLoadCallback
import ads.AdManager
import ads.CallbackDispatcher
import app.context.AppContextHolder
import app.listeners.MediaPreparedListener
import app.tasks4.ScreenLaunchRunnable

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.widget.VideoView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.f
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.onbaording.OnboardingActivity

class SplashActivity : AppCompatActivity() {
    var videoView: VideoView? = null
    var videoUri: Uri? = null
    var videoPrepared: Boolean = false
    var videoCompleted = false
    var route: String? = null
    var notTaskRoot: Boolean = false
    var pendingNavigation: Boolean = false
    var stopped: Boolean = false
    /**
     * Stays true until the first onStart has done its one-time work, so coming back from the
     * background does not re-arm the timer or reload ads.
     */
    var firstStart: Boolean = true

    /**
     * Even with a zero delay the launch is posted, so it waits until the current main-thread
     * message finishes. With a route, the main intent carries every incoming extra plus the route,
     * and CLEAR_TOP with SINGLE_TOP let an existing MainActivity in the task receive it instead of
     * a second copy being stacked.
     */
    fun openNextScreen() {
        val delay = 0L
        val mainIntent = Intent(this, MainActivity::class.java)
        val onboardingIntent = Intent(this, OnboardingActivity::class.java)
        val route = this.route
        if (route != null) {
            mainIntent.putExtras(intent)
            mainIntent.putExtra("route", route)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        Handler().postDelayed(
            ScreenLaunchRunnable(this, onboardingIntent, mainIntent, 1),
            delay
        )
    }

    /**
     * Pins fontScale to 1.0 so the system font-size setting does not enlarge this screen; the
     * override is applied before super.attachBaseContext so it is in place before resources are
     * resolved.
     */
    public override fun attachBaseContext(newBase: Context?) {
        val configuration = Configuration(newBase!!.getResources().getConfiguration())
        configuration.fontScale = 1.0f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        val parseAction =
            EditAction.Companion.parse(this@SplashActivity.getIntent().getStringExtra("route"))
        if (parseAction != null) {
            this@SplashActivity.route = parseAction.route
            // notTaskRoot becomes true only for a routed launch into an existing task, and it
            // later skips the preference updates.
            this@SplashActivity.notTaskRoot = this@SplashActivity.isTaskRoot.not()
        }
        // Finishing covers only a launcher MAIN start with no route that is not the task root,
        // which reveals the task's existing screens instead of a second splash.
        if (this@SplashActivity.route != null || this@SplashActivity.isTaskRoot || !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) || !("android.intent.action.MAIN" == getIntent().getAction())) {
            setContentView(R.layout.activity_splash)
            this@SplashActivity.videoView = findViewById<VideoView>(R.id.video_view)
            // -1 is the ARGB int 0xFFFFFFFF, opaque white.
            this@SplashActivity.videoView!!.setBackgroundColor(-1)
            // parse points at the bg raw resource and goes to the completion listener; videoUri is
            // the clip played first.
            val parse = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bg)
            this@SplashActivity.videoUri =
                Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video)
            videoView!!.setOnPreparedListener(
                MediaPreparedListener(this, 2)
            )
            videoView!!.setOnCompletionListener(
                CompletionListener(this, parse)
            )
            // A failure to set the video source is only printed, so the screen stays up rather
            // than crashing.
            try {
                videoView!!.setVideoURI(this@SplashActivity.videoUri)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (!this@SplashActivity.notTaskRoot) {
                    AddMusicApplication.waveThread
                    // Clears fileSaved and increments APP_LAUNCH_COUNTER, for example from 4 to 5.
                    val defaultSharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    val edit = defaultSharedPreferences.edit()
                    edit.putBoolean("fileSaved", false)
                    edit.apply()
                    val defaultSharedPreferences2 =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    val i = defaultSharedPreferences2.getInt("APP_LAUNCH_COUNTER", 0)
                    val edit2 = defaultSharedPreferences2.edit()
                    edit2.putInt("APP_LAUNCH_COUNTER", i + 1)
                    edit2.apply()
                    val defaultSharedPreferences3 =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    // When the stored version name differs from the literal, or none is stored,
                    // the what's-new counter and shown flag are reset; the increment below then
                    // leaves the counter at 1 on that launch.
                    if ("9.1" != defaultSharedPreferences3.getString(
                            "whats_new_popup_version_name",
                            null
                        )
                    ) {
                        defaultSharedPreferences3.edit().putString(
                            "whats_new_popup_version_name",
                            "9.1"
                        ).putInt("whats_new_popup_launch_counter", 0)
                            .putBoolean("whats_new_popup_shown", false).apply()
                    }
                    val sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                    val i2 = sharedPreferences.getInt("whats_new_popup_launch_counter", 0)
                    PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                        .edit().putInt("whats_new_popup_launch_counter", i2 + 1).apply()
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        } else {
            finish()
        }
    }

    public override fun onPause() {
        super.onPause()
        Handler().postDelayed(DelayedStarter(this, 1), 0)
    }

    public override fun onStart() {
        super.onStart()
        this@SplashActivity.stopped = false
        if (this@SplashActivity.firstStart) {
            // Runs only on the first start: the 12000 ms DelayedStarter in mode 0, plus an ad load
            // gated by the next condition whose exceptions are printed and swallowed.
            Handler().postDelayed(DelayedStarter(this, 0), 12000)
            if (f.v(
                    getApplicationContext()
                )
            ) {
                try {
                    AdManager.Companion.instance().load(
                        AdLoadCallback(
                            CallbackDispatcher(
                                this, 8
                            ), 8
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            this@SplashActivity.firstStart = false
        }
    }

    public override fun onStop() {
        super.onStop()
        // stopped stays true from onStop until the next onStart.
        this@SplashActivity.stopped = true
    }

    companion object {
        const val DEFAULT_ROUTE_FLAG: Int = 0
    }
}
