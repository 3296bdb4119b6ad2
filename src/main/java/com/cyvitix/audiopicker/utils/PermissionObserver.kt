package com.cyvitix.audiopicker.utils

import android.app.Activity

/**
 * Hook for the host app to handle the runtime-permission requests of the picker.
 *
 * The kind is [KIND_AUDIO] or [KIND_MICROPHONE]; [permissions] lists the
 * permissions being requested.
 */
interface PermissionObserver {

    /**
     * Returned by onRequesting so the picker can be told when the host finishes the request.
     */
    interface Answer {
        /**
         * called once the request has been answered
         * */
        fun answered(activity: Activity)
    }

    /**
     * The kind is compared against the companion constants; the returned Answer is expected to be
     * called once.
     */
    fun onRequesting(activity: Activity, kind: String, permissions: Array<String>): Answer?

    companion object {
        /** kind for audio access */
        const val KIND_AUDIO = "audio"

        /** kind for microphone access */
        const val KIND_MICROPHONE = "microphone"
    }
}
