package com.cyvitix.audiopicker.manager

/**
 * Told when a rewarded ad of the picker closes; true when the user watched it to the reward.
 */
fun interface AdsDismissedCallBackForAudioPicker {
    fun onAdDismissed(isVideoClosedCorrectly: Boolean)
}
