package com.cyvitix.splash

import android.media.MediaPlayer
import android.net.Uri

/**
 * The splash video has ended: the background clip [background] loops while an ad may still cover the screen,
 * and the next screen opens unless an ad already holds the navigation.
 */
class CompletionListener(private val activity: SplashActivity, private val background: Uri) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        if (activity.videoCompleted) {
            mp.start()
            return
        }
        activity.videoCompleted = true
        activity.videoView!!.setVideoURI(background)
        if (!activity.pendingNavigation) {
            activity.pendingNavigation = true
            activity.openNextScreen()
        }
    }
}
