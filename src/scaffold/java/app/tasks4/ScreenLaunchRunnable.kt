// SCAFFOLD: kinds 1 (splash -> next screen) and 2 (landing screen: clear the picked videos) of
// src/main/java/app/tasks4/ScreenLaunchRunnable.kt until that file builds; kind 2's FileUtil.delete is a
// recursive delete here.
package app.tasks4

import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import app.context.AppContextHolder
import app.media2.MathUtils
import com.cyvitix.splash.SplashActivity
import java.io.File

class ScreenLaunchRunnable(val target: Any?, val arg1: Any?, val arg2: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            1 -> {
                val splashActivity = target as SplashActivity
                splashActivity.videoView!!.stopPlayback()
                if (splashActivity.stopped) {
                    splashActivity.finish()
                } else {
                    val isOnboardingShown = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
                        .getBoolean("onboarding_key", false)
                    splashActivity.startActivity((if (!isOnboardingShown) arg1 else arg2) as Intent)
                    splashActivity.finish()
                }
            }
            2 -> {
                (target as File).deleteRecursively()
                (arg1 as File).deleteRecursively()
                MathUtils.releasePickerPermissions(arg2 as Context)
            }
        }
    }
}
