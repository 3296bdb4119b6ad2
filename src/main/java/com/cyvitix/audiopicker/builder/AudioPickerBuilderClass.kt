package com.cyvitix.audiopicker.builder

import android.app.Activity
import android.content.Intent
import app.ui.AudioPickerData
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.audiopicker.R
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString
import com.cyvitix.audiopicker.utils.ModuleCommunicator

/**
 * Public entry of the audio picker: [createActivity] registers the host's callback and opens
 * [AddMusicActivity] with the host's settings as intent extras.
 */
class AudioPickerBuilderClass(
    val isMultiple: Boolean,
    val minNoOfAudio: Int,
    val maxNoOfAudio: Int,
) {
    /**
     * String and boolean settings go in under their own names; the int settings are the next
     * recording number ([AudioPickerData] is "next_record_count"). The ad ids are the rewarded ads
     * that unlock pro music.
     */
    fun createActivity(
        activity: Activity,
        callback: AudioPickerCallback,
        stringData: List<AudioPickerDataString>,
        booleanData: List<AudioPickerDataBoolean>,
        intData: List<AudioPickerData>,
        rewardedAdId: String,
        yandexRewardedAdId: String,
    ) {
        ModuleCommunicator.setCommunicator(callback)
        ModuleCommunicator.rewardedAdId = rewardedAdId
        ModuleCommunicator.setYandexRewardedAdId(yandexRewardedAdId)
        val intent = Intent(activity, AddMusicActivity::class.java)
        stringData.forEach { intent.putExtra(it.name, it.value) }
        booleanData.forEach { intent.putExtra(it.name, it.value) }
        intData.forEach { intent.putExtra(AddMusicActivity.NEXT_RECORD_COUNT, it.value) }
        activity.startActivity(intent)
        activity.overridePendingTransition(R.anim.bottom_up, R.anim.nothing)
    }
}
