// SCAFFOLD: stands for src/main/java/com/cyvitix/audiopicker/utils/ModuleCommunicator.kt until it
// builds (it needs the audio picker's callback); the current-activity holder copied from it.
package com.cyvitix.audiopicker.utils

import android.app.Activity

object ModuleCommunicator {
    private var currentActivity: Activity? = null
    val activity: Activity?
        get() = currentActivity

    fun setActivity(activity: Activity) {
        currentActivity = activity
    }
}
