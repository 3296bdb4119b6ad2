package com.cyvitix.addmusictovideos.activities.videoplayer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.FeatureTracker
import app.export.ui.UiTaskRunnable
import app.listeners.AudioPickerListener
import app.probe.AudioInfoProvider
import app.tracks.TrackAdapter
import app.ui.AudioPickerData
import app.ui.BillingViewModel
import app.ui.BillingViewModelFactory
import app.ui.RecorderState
import app.ui.UnlockFeature
import app.video.editor.AppState
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity
import com.cyvitix.audiopicker.builder.AudioPickerBuilderClass
import com.cyvitix.audiopicker.models.AudioPickerDataBoolean
import com.cyvitix.audiopicker.models.AudioPickerDataString
import com.cyvitix.save.SaveActivity
import databinding.ActivityVideoPlayerBinding
import files.FileUtils2
import picker.PickerListener
import recording.RecordingNames

/**
 * The add-music editor. It plays the picked video (extra "path") with the session's music tracks, the clips of
 * AppState from audioMode on, lists the tracks (a tap opens a track's trimmer), adds music from the music picker
 * (this screen is its host, AudioPickerListener kind 1) or the audio of another video (onAudioPicked), and saves
 * the session through the save screen (sender AMTV).
 */
class VideoPlayerActivity : AppCompatActivity(), PickerListener {
    lateinit var binding: ActivityVideoPlayerBinding
    lateinit var adapter: TrackAdapter
    // The dialog whose closing animation leads on to the save screen (VideoPlayerAnimationListener).
    lateinit var dialog: Dialog
    var subscriptionViewModel: BillingViewModel? = null
    // Handed over by the music picker, which posts true on a purchase made in it.
    var newPurchaseLiveData: MutableLiveData<Boolean>? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var player: PreviewPlayer? = null
    @JvmField var recordingState: RecorderState? = null
    var videoPath: String = ""
    // The picker asked for a recording over the video ("#from_audio_recording#"); taken up as the editor shows.
    var recordingPending = false
    // A recording is about to start: back and the track rows wait.
    @JvmField var recordPending = false
    // Set once the picker's answer is handled by another route (the audio of a video), so it adds no track.
    var pickerOpen = false
    // Paused by the user.
    @JvmField var paused = false
    // Playback stopped for a recording.
    @JvmField var stopped = false
    @JvmField var timelineDirty = false
    // µs of the video where the recording started.
    @JvmField var recordStartTime = 0L
    // µs of the video to go on from when the players are built again.
    var savedTime = 0L
    val hostContext: Context get() = this

    private val progressTicker = object : Runnable {
        override fun run() {
            showTime()
            handler.postDelayed(this, 200L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        videoPath = intent.getStringExtra("path") ?: AppState.instance.videoPath
        recordingPending = intent.getBooleanExtra("is_record_pending", false)
        AppState.instance.editorOpened = true

        subscriptionViewModel = ViewModelProvider(
            this,
            BillingViewModelFactory((application as AddMusicApplication).appContainer.appComponent)
        )[BillingViewModel::class.java]

        adapter = TrackAdapter(this)
        binding.trackList.layoutManager = LinearLayoutManager(this)
        binding.trackList.adapter = adapter

        binding.backButton.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.saveButton.setOnClickListener { save() }
        binding.addMusicButton.setOnClickListener { openAddMusic("add_music_button") }
        binding.playerView.setOnClickListener { togglePlayback() }
        binding.playIcon.setOnClickListener { togglePlayback() }
        // Recording over the video needs the editor's recorder task, which is not in the app yet.
        binding.recordButton.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        if (recordingPending) {
            // The picker made the window untouchable for the recording; without the recorder the editor
            // takes touches again at once.
            recordingPending = false
            recordPending = false
        }
        // Untouchable while the trimmer or the save screen was opening.
        window.clearFlags(16)
        adapter.notifyDataSetChanged()
        loadPlayers()
        handler.post(progressTicker)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(progressTicker)
        releasePlayers(true)
    }

    /** Builds the preview of the session as it stands, at [savedTime], playing unless the user paused. */
    fun loadPlayers() {
        if (player != null) return
        val preview = PreviewPlayer(this, videoPath, binding.playerView)
        player = preview
        preview.seekTo(savedTime / 1000)
        if (paused || stopped) {
            binding.playIcon.visibility = View.VISIBLE
        } else {
            preview.play()
            binding.playIcon.visibility = View.GONE
        }
    }

    /** Releases the preview, keeping its position in [savedTime]; [stopFirst] pauses every track first. */
    fun releasePlayers(stopFirst: Boolean) {
        val preview = player ?: return
        savedTime = currentPosition()
        if (stopFirst) preview.pause()
        preview.release(binding.playerView)
        player = null
    }

    fun togglePlayback() {
        val preview = player ?: return
        paused = !paused
        if (paused) {
            preview.pause()
            binding.playIcon.visibility = View.VISIBLE
        } else {
            preview.play()
            binding.playIcon.visibility = View.GONE
        }
    }

    /** Stops the preview for an edit over it (a recording). */
    fun pausePlaybackForEdit() {
        player?.pause()
        binding.playIcon.visibility = View.GONE
    }

    /** The preview's position in µs; [savedTime] while it is released. */
    fun currentPosition(): Long = player?.let { it.positionMs * 1000 } ?: savedTime

    /** The track rows take taps only while no recording is pending or running. */
    fun updateTrimButtons() {
        adapter.notifyDataSetChanged()
    }

    private fun showTime() {
        val preview = player ?: return
        binding.timeText.text =
            TrackAdapter.formatTime(preview.positionMs * 1000) + " / " + TrackAdapter.formatTime(preview.durationMs * 1000)
    }

    fun showErrorToast() {
        Toast.makeText(this, getString(R.string.audio_error), Toast.LENGTH_SHORT).show()
    }

    /** Opens the music picker with this screen as its host; [source] names the button for analytics. */
    fun openAddMusic(source: String) {
        if (stopped || recordPending) return
        FeatureTracker.logEditorEvent("add_music", "source", source, "clicked")
        pickerOpen = false
        val strings = ArrayList<AudioPickerDataString>()
        val booleans = ArrayList<AudioPickerDataBoolean>()
        val ints = ArrayList<AudioPickerData>()
        strings.add(AudioPickerDataString("back_button_text", getString(R.string.back)))
        booleans.add(AudioPickerDataBoolean("back_button_at_start", false))
        booleans.add(AudioPickerDataBoolean("from_where", AppState.instance.toolMode != 1))
        ints.add(AudioPickerData(AppState.instance.recordingCounter))
        strings.add(AudioPickerDataString("interstitial_unit_id", "ca-app-pub-0000000000000000/1111111111"))
        strings.add(AudioPickerDataString("native_unit_id", "ca-app-pub-0000000000000000/2222222222"))
        booleans.add(AudioPickerDataBoolean("isPurchased", subscriptionViewModel?.isSupported() == true))
        booleans.add(AudioPickerDataBoolean("shouldShowNativeAd", false))
        booleans.add(AudioPickerDataBoolean("should_show_interstitial_ad", false))
        AudioPickerBuilderClass(false, 1, 1).createActivity(
            this, AudioPickerListener(this, 1), strings, booleans, ints,
            "ca-app-pub-0000000000000000/3333333333", "R-M-0000000-0"
        )
    }

    /**
     * Adds the audio at [path] as the session's next music track, from the video's start (recordings are named by
     * their number); a file without usable audio is refused with a message. [source] says where it came from.
     */
    fun addMusic(path: String, source: String) {
        var name = FileUtils2.getFileName(path) ?: getString(R.string.audio)
        // Text from the "#kgs$" marker on is no part of the name.
        if (name.contains("#kgs$")) name = name.substring(0, name.indexOf("#kgs$"))
        if (name.startsWith("kgs_recorded_")) name = RecordingNames.nameFor(this, AppState.instance.recordingCounter++)
        AudioInfoProvider.instance.prepareAudio(this, path)
        if (AppState.instance.addClip(this, Uri.parse(path), 0L, name, false) == null) {
            showErrorToast()
            return
        }
        AppState.instance.isEdited = true
        FeatureTracker.logEditorEvent("add_music", "source", source, "added")
        timelineDirty = true
        // The preview is built again with the new track, from where it stood.
        releasePlayers(true)
        adapter.notifyDataSetChanged()
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) loadPlayers()
    }

    /** The audio of another video, extracted for this session. */
    override fun onAudioPicked(path: String) {
        addMusic(path, "extract")
    }

    /** Releases the preview and opens the save screen 100 ms later, at the normal size. */
    fun save() {
        if (stopped || recordPending) return
        FeatureTracker.logEditorEvent("save", "quality", "normal", "clicked")
        // FLAG_NOT_TOUCHABLE until the save screen opens.
        window.addFlags(16)
        releasePlayers(true)
        handler.postDelayed(UiTaskRunnable(this, 3, 4), 100L)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The save screen's home button closes the editor and ends the session.
        if (requestCode == 15 && resultCode == RESULT_OK && data != null &&
            data.getBooleanExtra("is_home_button_pressed", false)
        ) {
            AppState.instance.reset()
            finish()
        }
    }

    companion object {
        /**
         * Opens the save screen on the session: [quality] 1 asks for 1080p, 2 for 720p, anything else for the
         * normal size.
         */
        @JvmStatic
        fun openSave(activity: VideoPlayerActivity, quality: Int) {
            activity.window.clearFlags(16)
            val intent = Intent(activity, SaveActivity::class.java)
            when (quality) {
                1 -> intent.putExtra("OutputQuality", "ThousandEighty")
                2 -> intent.putExtra("OutputQuality", "SevenTwenty")
                else -> intent.putExtra("OutputQuality", "Normal")
            }
            intent.putExtra("SenderActivity", "AMTV")
            // Request code 15: onActivityResult looks for the save screen's home button.
            activity.startActivityForResult(intent, 15)
        }

        /** Opens the trimmer of clip [index] of the session; the preview goes on from [position] (µs) after it. */
        @JvmStatic
        fun openAudioTrim(activity: VideoPlayerActivity, index: Int, position: Long) {
            activity.savedTime = position
            activity.window.clearFlags(16)
            val intent = Intent(activity, AudioTrimActivity::class.java)
            intent.putExtra("audio_trim_index_to_edit", index)
            activity.startActivity(intent)
        }

        /** A feature unlocked by a rewarded ad, for this session. */
        fun applyUnlock(activity: VideoPlayerActivity, feature: UnlockFeature) {
            if (feature == UnlockFeature.WatermarkRemove) {
                AppState.instance.watermarkRemoved = true
            } else if (feature == UnlockFeature.ThousandEightyUnlock) {
                AppState.instance.fullHdUnlocked = true
            }
        }
    }
}
