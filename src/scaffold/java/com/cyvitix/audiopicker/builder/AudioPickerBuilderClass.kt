// SCAFFOLD: stands for the audio picker's builder (missing) until the music-picker job brings it in:
// opens the picker with the host's settings as extras; the callback isn't registered yet.
package com.cyvitix.audiopicker.builder

import android.app.Activity
import android.content.Intent
import app.ui.AudioPickerData
import com.cyvitix.audiopicker.AddingMusic.AddMusicActivity
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString

class AudioPickerBuilderClass(val isMultiple: Boolean, val minNoOfAudio: Int, val maxNoOfAudio: Int) {
    fun createActivity(
        activity: Activity,
        callback: AudioPickerCallback,
        stringData: List<AudioPickerDataString>,
        booleanData: List<AudioPickerDataBoolean>,
        intData: List<AudioPickerData>,
        rewardedAdId: String,
        yandexRewardedAdId: String,
    ) {
        val intent = Intent(activity, AddMusicActivity::class.java)
        stringData.forEach { intent.putExtra(it.name, it.value) }
        booleanData.forEach { intent.putExtra(it.name, it.value) }
        intData.forEach { intent.putExtra(AddMusicActivity.NEXT_RECORD_COUNT, it.value) }
        activity.startActivity(intent)
    }
}
