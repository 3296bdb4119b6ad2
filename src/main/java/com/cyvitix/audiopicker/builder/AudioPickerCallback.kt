package com.cyvitix.audiopicker.builder

import androidx.lifecycle.MutableLiveData
import com.cyvitix.audiopicker.models.SelectedAudioData

/**
 * What the host of the picker supplies: it receives the chosen audio and answers the purchase and
 * per-category unlock questions. Set through [AudioPickerBuilderClass.createActivity].
 */
interface AudioPickerCallback {
    fun OnAudioSelected(audioData: SelectedAudioData?)

    fun OnExtractAudioFromVideoBtnSelected()

    fun isPurchasedUser(): Boolean

    fun isProAudioUnlockedForThisCategory(category: String?): Boolean

    fun unlockProAudioForThisCategory(category: String?)

    /** The picker's live data; the host posts true to it when a purchase completes. */
    fun setNewPurchaseListener(liveData: MutableLiveData<Boolean>?)
}
