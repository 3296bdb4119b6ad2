// SCAFFOLD: stands for the add-music editor, a missing screen that a later job writes (app/ui/videoplayer/*); the video picker opens it.
// The members below are those that AudioPickerListener (kind 1, the editor as the music picker's host), DispatchRunnable
// (kinds 15 and 16: leaving for the save screen, starting a recording), app/ui/videoplayer's animation listeners,
// DelegateHolder (kind 18: a video picked for its audio) and TypedHolder (an unlock by an ad) use.
package com.cyvitix.addmusictovideos.activities.videoplayer

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.tracks.TrackAdapter
import app.ui.BillingViewModel
import app.ui.RecorderState
import app.ui.UnlockFeature
import picker.PickerListener

class VideoPlayerActivity : AppCompatActivity(), PickerListener {
    var subscriptionViewModel: BillingViewModel? = null
    var newPurchaseLiveData: MutableLiveData<Boolean>? = null
    var recordingPending = false
    @JvmField var recordPending = false
    var pickerOpen = false
    val hostContext: Context get() = this

    lateinit var binding: Binding
    lateinit var dialog: Dialog
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var paused = false
    @JvmField var stopped = false
    @JvmField var timelineDirty = false
    @JvmField var recordStartTime = 0
    @JvmField var player: Player? = null
    @JvmField var recordingState: RecorderState? = null
    lateinit var adapter: TrackAdapter

    class Binding(
        @JvmField val touchBlocker: View,
        @JvmField val bottomPanel: View,
        @JvmField val topPanel: View,
        @JvmField val recordButton: View,
        @JvmField val trackList: RecyclerView,
        @JvmField val toolPanel: View,
        @JvmField val touchOverlay: View,
    )

    class Player {
        @JvmField val items = ArrayList<Item>()

        fun getItem(index: Int): Item = items[index]
    }

    class Item {
        fun setVolume(volume: Float) {}
    }

    fun addMusic(path: String, source: String) {}

    fun releasePlayers(stopFirst: Boolean) {}

    fun pausePlaybackForEdit() {}

    fun currentPosition(): Int = 0

    fun updateTrimButtons() {}

    fun showErrorToast() {}

    override fun onAudioPicked(path: String) {}

    companion object {
        @JvmStatic
        fun openSave(activity: VideoPlayerActivity, quality: Int) {}

        fun applyUnlock(activity: VideoPlayerActivity, feature: UnlockFeature) {}
    }
}
