// SCAFFOLD: kind 1 (splash -> next screen) of src/main/java/app/tasks4/ScreenLaunchRunnable.kt until that file builds.
package app.tasks4

import android.content.Intent
import android.preference.PreferenceManager
import app.context.AppContextHolder
import com.cyvitix.splash.SplashActivity

class ScreenLaunchRunnable(val target: Any?, val arg1: Any?, val arg2: Any?, val type: Int) : Runnable {
    override fun run() {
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
}
