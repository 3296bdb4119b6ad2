/*
 * Shows a preview image and a muted, looping video, both taken from resource ids in the fragment
 * arguments. onCreate reads the ids, and onCreateView binds the image and player views into
 * binding. onViewCreated sets the image. onResume builds a new ExoPlayer each time the fragment
 * resumes, and onPause and onDestroy release whatever player the PlayerView holds. binding must be
 * set in onCreateView before any later callback reads it.
 */
package app.onboarding

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewbinding.ViewBindings
import com.facebook.BindingHolder

class PreviewVideoFragment : Fragment() {

    lateinit var binding: BindingHolder

    private var videoRes: Int = 0
    private var imageRes: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments, or a missing key, the id stays 0.
        arguments?.let {
            videoRes = it.getInt("video_res")
            imageRes = it.getInt("image_res")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates the layout and binds the preview image and the player view by their generated ids
        val view = inflater.inflate(2131558555, container, false)
        // missingId follows the view being looked up, so the exception names the first required
        // child that is absent.
        var missingId = 2131362313
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131362313)
        if (imageView != null) {
            missingId = 2131363290
            val playerView = ViewBindings.findChildViewById<PlayerView>(view, 2131363290)
            if (playerView != null) {
                binding = BindingHolder(view as ConstraintLayout, imageView, playerView, 8)
                return binding.root as ConstraintLayout
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (binding.firstView as ImageView).setImageResource(imageRes)
    }

    override fun onResume() {
        super.onResume()

        val exoPlayer = ExoPlayer.Builder(requireContext()).build()
        exoPlayer.volume = 0f

        (binding.secondView as PlayerView).player = exoPlayer

        // The android.resource URI built from the package name and the resource id lets the player
        // read the video straight from the app's resources.
        val mediaItem = MediaItem.fromUri(Uri.parse("android.resource://${requireContext().packageName}/$videoRes"))
        exoPlayer.setMediaItem(mediaItem)
        // REPEAT_MODE_ONE loops the single item endlessly, and the earlier volume of 0 keeps it
        // silent.
        exoPlayer.repeatMode = Player.REPEAT_MODE_ONE
        exoPlayer.prepare()
        // The listener receives this fragment and is added before play starts.
        exoPlayer.addListener(PlayerStateListener(this))
        exoPlayer.play()
    }

    override fun onDestroy() {
        super.onDestroy()

        (binding.secondView as PlayerView).player?.release()
    }

    override fun onPause() {
        super.onPause()

        (binding.secondView as PlayerView).player?.release()
    }
}
