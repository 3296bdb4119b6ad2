package com.cyvitix.splash

/**
 * Delayed splash steps: kind 0 is the fallback that opens the next screen when the video never ended,
 * kind 1 (posted on pause) opens it when the video ended while no navigation was started.
 */
class DelayedStarter(private val activity: SplashActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (activity.pendingNavigation || activity.isFinishing) return
        if (kind == 1 && !activity.videoCompleted) return
        activity.pendingNavigation = true
        activity.openNextScreen()
    }
}
