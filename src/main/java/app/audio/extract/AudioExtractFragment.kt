/*
 * Exports the editor's composition to an audio-only file with an .mp3 name and shows its progress
 * as a ring and a percent label. onCreateView checks every view in the layout and builds an
 * ExtractBinding. onViewCreated keeps the screen on, picks a new output file and starts an
 * AudioExporter that calls back into this fragment. onProgress2 updates the views at most once per
 * debounce window; onSuccess and onFailure clear the screen-on flag and hand the listener the path
 * or an empty string. onDestroyView cancels an export that was started.
 */
package app.audio.extract

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.export.AudioExporter
import app.export.WatermarkCallback
import app.media2.MathUtils
import app.listeners.ClickDispatcher
import app.video.editor.AppState
import app.ui2.BaseFragment
import com.github.guilhe.circularprogressview.CircularProgressView
import com.google.android.gms.ads.AdView
import com.cyvitix.addmusictovideos.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class AudioExtractFragment : BaseFragment(), WatermarkCallback {

    /**
     * Set only in onCreateView once every view is found; onProgress2 dereferences it with !!.
     */
    var binding: ExtractBinding? = null

    /**
     * Assigned in onViewCreated, so onDestroyView checks isInitialized before cancelling.
     */
    lateinit var converter: AudioExporter
    lateinit var outputPath: String
    /**
     * Last percent shown; onProgress2 skips a value equal to it, and onViewCreated resets it to 0.
     */
    var progress = 0
    var trimmer: AppState? = null
    /**
     * Time in milliseconds of the last progress callback that passed the throttle; it starts at 0,
     * so the first callback always passes.
     */
    var lastClickTime = 0L
    val debounceMillis = 200 // 200 ms debounce time

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        trimmer = AppState.instance
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        val fragmentView = inflater.inflate(R.layout.extract, container, false)

        // Every view of the layout must be present; the first missing one is reported
        var id = R.id.adView
        // Each level first sets id to the view it looks up, so id names the first view that is
        // missing when the chain falls through to the exception.
        if (ViewBindings.findChildViewById<AdView>(fragmentView, R.id.adView) != null) {
            id = R.id.cancelButton
            val cancelButton = ViewBindings.findChildViewById<TextView>(fragmentView, R.id.cancelButton)
            if (cancelButton != null) {
                id = R.id.circularProgress
                val progressView =
                    ViewBindings.findChildViewById<CircularProgressView>(fragmentView, R.id.circularProgress)
                if (progressView != null) {
                    id = R.id.guideline35
                    if (ViewBindings.findChildViewById<Guideline>(fragmentView, R.id.guideline35) != null) {
                        id = R.id.extractContent
                        if (ViewBindings.findChildViewById<ConstraintLayout>(fragmentView, R.id.extractContent) != null) {
                            id = R.id.extractProgress
                            if (ViewBindings.findChildViewById<ConstraintLayout>(fragmentView, R.id.extractProgress) != null) {
                                id = R.id.textView2
                                if (ViewBindings.findChildViewById<TextView>(fragmentView, R.id.textView2) != null) {
                                    id = R.id.percentText
                                    val percentText =
                                        ViewBindings.findChildViewById<TextView>(fragmentView, R.id.percentText)
                                    if (percentText != null) {
                                        binding = ExtractBinding(
                                            fragmentView as ConstraintLayout, progressView, percentText
                                        )

                                        cancelButton.setOnClickListener(ClickDispatcher(this, 2))

                                        return binding!!.root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + fragmentView.resources.getResourceName(id)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val dir = requireContext().filesDir

        // The current milliseconds go into the name, so runs started at different milliseconds
        // write to different files in app-internal storage.
        outputPath = File(dir, "addmusic" + System.currentTimeMillis() + ".mp3").absolutePath

        AppState.instance.processingState = 0

        progress = 0

        // The composition comes from the AppState captured in onCreate, so trimmer must be set
        // before this point.
        converter = AudioExporter(
            requireContext(),
            trimmer!!.buildComposition(requireContext(), false, false, false),
            outputPath,
            this,
            outputPath
        )

        // Set before start() is called.
        converter.audioOnly = true

        // Start conversion
        converter.start()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // An extraction still running stops with the screen that shows it, and so does the
        // screen-on flag; a view made again starts its own.
        if (this::converter.isInitialized) converter.cancel()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onSuccess() {
        // Runs on the main thread, where the window flag and the listener are handled, within the
        // fragment's lifecycleScope.
        lifecycleScope.launch(Dispatchers.Main) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            MathUtils.pickerListener!!.onAudioPicked(outputPath)
        }
    }

    override fun onFailure() {
        lifecycleScope.launch(Dispatchers.Main) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // A failure reaches the listener as an empty path instead of outputPath.
            MathUtils.pickerListener!!.onAudioPicked("")
        }
    }

    override fun onProgress2(pro: Int) {
        val currentTime = System.currentTimeMillis()

        // Throttle: skip the update if it comes within the debounce time of the last handled one
        if (currentTime - lastClickTime < debounceMillis) return

        lastClickTime = currentTime

        lifecycleScope.launch(Dispatchers.Main) {

            // Checked on the main thread, where progress is also written, so a repeated percent
            // does not redraw the views.
            if (pro == progress) return@launch

            // The ring takes a Float, so the integer percent is converted.
            binding!!.progressView.setProgress(pro.toFloat())

            progress = pro

            binding!!.percentText.text = "$pro%"
        }
    }
}
