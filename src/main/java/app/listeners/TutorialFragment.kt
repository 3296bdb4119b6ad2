/*
 * Plays one tutorial clip, chosen by the position argument, streamed into a VideoView. The view is
 * built by hand from fragment_overlay into a VideoViewBinding. Playback starts in onViewCreated.
 * onPause stops it and shows a static background image instead. onResume starts it again only
 * after such a stop, and the playbackStopped flag carries that state between the two callbacks.
 */
package app.listeners

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import bindings.VideoViewBinding
import com.cyvitix.addmusictovideos.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TutorialFragment: Fragment() {
    lateinit var binding: VideoViewBinding
    /**
     * videoUrls and backgroundResIds are parallel lists indexed by position, so position must be
     * 0, 1 or 2 for lookups in either list to succeed.
     */
    val videoUrls = listOf(
        "https://media.example/contents/addmusic/amtv_tutorial/track_reposition.mp4",
        "https://media.example/contents/addmusic/amtv_tutorial/audio_trim.mp4",
        "https://media.example/contents/addmusic/amtv_tutorial/video_trim.mp4"
    )
    val backgroundResIds = listOf(
        2131231649,
        R.drawable.ic_logofull,
        2131231687
        )
    /**
     * Stays -1 until onCreate reads the position argument, and Bundle.getInt gives 0 when that key
     * is missing.
     */
    var position = -1
    private var playbackStopped = false

    fun requireBinding(): VideoViewBinding = binding

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt("position")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.fragment_overlay, container, false)
        val videoView = ViewBindings.findChildViewById<VideoView>(rootView, R.id.videoview)
        // Fails fast with the view's resource name when the layout lacks the video view.
        if (videoView == null) {
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.videoview))
        }
        // The inflated root must be a FrameLayout or the cast throws.
        binding = VideoViewBinding(0, rootView as FrameLayout, videoView)

        return binding.root as FrameLayout
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
    }

    override fun onPause() {
        (binding.videoView as VideoView).stopPlayback() // Stop video playback
        // Stopping discards the stream, so this flag tells onResume to set the URI again and
        // restart rather than simply resume.
        playbackStopped = true
        super.onPause()
        (binding.videoView as VideoView).setBackgroundResource(backgroundResIds[position])
    }

    override fun onResume() {
        super.onResume()
        // The first onResume after creation skips this, because onViewCreated has already started
        // playback.
        if (playbackStopped) {
            playbackStopped = false
            (binding.videoView as VideoView).setVideoURI(Uri.parse(videoUrls[position]))
            (binding.videoView as VideoView).start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.videoView as VideoView).setBackgroundResource(backgroundResIds[position])
        // Once prepared, the clip fades in and loops (MediaPreparedListener kind 0).
        (binding.videoView as VideoView).setOnPreparedListener(MediaPreparedListener(this, 0))
        // The URI is parsed on a background dispatcher, then handed to the VideoView and started
        // back on the main thread, where views must be touched. The coroutine is tied to the
        // fragment's lifecycle scope.
        lifecycleScope.launch (Dispatchers.Default) {
            val uri = Uri.parse(videoUrls[position])
            withContext(Dispatchers.Main){
                (binding.videoView as VideoView).setVideoURI(uri)
                (binding.videoView as VideoView).start()
            }
        }
    }
}
