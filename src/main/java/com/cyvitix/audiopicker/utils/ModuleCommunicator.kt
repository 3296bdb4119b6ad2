/*
 * Keeps shared state in one process-wide object: a callback, ad ids, an activity and a permission
 * observer, each stored through its own setter and read back later.
 */
package com.cyvitix.audiopicker.utils

import android.app.Activity
import com.cyvitix.audiopicker.builder.AudioPickerCallback

object ModuleCommunicator {
    private var pickercallback: AudioPickerCallback? = null
    /**
     * Throws NullPointerException if read before setCommunicator is called.
     */
    val comunicator: AudioPickerCallback
        get() = pickercallback!!

    fun setCommunicator(pickercallback: AudioPickerCallback) {
        this.pickercallback = pickercallback
    }

    private var rewardedAdIdValue: String? = null
    /**
     * Reading before any assignment throws NullPointerException.
     */
    var rewardedAdId: String
        get() = rewardedAdIdValue!!
        set(value) {
            rewardedAdIdValue = value
        }

    private var yandexRewardedAdIdValue: String? = null
    /**
     * Unlike rewardedAdId, this returns null instead of throwing when unset.
     */
    val yandexRewardedAdId: String?
        get() = yandexRewardedAdIdValue

    fun setYandexRewardedAdId(id: String) {
        yandexRewardedAdIdValue = id
    }

    private var currentActivity: Activity? = null
    val activity: Activity?
        get() = currentActivity

    fun setActivity(activity: Activity) {
        currentActivity = activity
    }

    var permissionObserver: PermissionObserver? = null
}
