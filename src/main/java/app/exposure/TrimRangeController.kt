package app.exposure

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.adapters.DelegateHolder
import app.probe.AudioInfoProvider
import app.video.editor.AppState
import com.bumptech.glide.f
import com.cyvitix.addmusictovideos.R
import com.jaygoo.widget.RangeSeekBar
import io.apptik.widget.MultiSlider
import kgs.com.videoreel.view.ClippableLinearLayout
import app.reel.ReelController

/**
 * The AI editor's trim panel: a range bar over the clip's strip, in milliseconds like the editor's trim. Each change of
 * the range goes to DelegateHolder (kind 23), which moves the playhead and end marks and the times here and hands the
 * kept range to the editor ([callback]).
 */
class TrimRangeController : Fragment() {
    lateinit var callback: TrimEditorHost
    var trimCallback: TrimEditorHost
        get() = callback
        set(value) { callback = value }
    var controller: ReelController? = null
    lateinit var binding: Binding
    var startSec = 0
    var endSec = 0
    var durationSec = 0
    var selectedStart = 0

    class Binding(val root: View) {
        val playheadSlider: MultiSlider = root.findViewById(R.id.trim_playhead)
        val endSlider: MultiSlider = root.findViewById(R.id.trim_end_slider)
        val rangeSeekBar: RangeSeekBar = root.findViewById(R.id.trim_range_bar)
        val thumbnailStrip: ClippableLinearLayout = root.findViewById(R.id.trim_thumbnails)
        val startText: TextView = root.findViewById(R.id.trim_start_text)
        val endText: TextView = root.findViewById(R.id.trim_end_text)
        val reverseIcon: ImageView = root.findViewById(R.id.trim_reverse_icon)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = Binding(inflater.inflate(R.layout.fragment_trim, container, false))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        durationSec = (AudioInfoProvider.instance.getInfo(callback.activity.filePath)!!.durationUs / 1000L).toInt()
        // The range can't be narrower than 5 s, or than the clip when it is shorter.
        binding.rangeSeekBar.getLeftSeekBar().setThumbDrawableId(R.drawable.trimer_left)
        binding.rangeSeekBar.getRightSeekBar().setThumbDrawableId(R.drawable.trimer_right)
        binding.rangeSeekBar.setRange(0f, durationSec.toFloat(), Math.min(durationSec, 5000).toFloat())
        binding.rangeSeekBar.setOnRangeChangedListener(DelegateHolder(this, 23))
        // Playhead thumbs: 0 marks the start, 1 the position; the end slider's one thumb marks the end.
        binding.playheadSlider.setMax(durationSec)
        binding.endSlider.setMax(durationSec)
        binding.playheadSlider.getThumb(0).setRange(ColorDrawable(Color.TRANSPARENT))
        binding.playheadSlider.getThumb(1).setRange(ColorDrawable(Color.WHITE))
        showRange()
    }

    /** The kept range as the editor holds it now, shown again. */
    fun refresh() {
        startSec = callback.activity.trimStart
        endSec = callback.activity.trimEnd
        if (view != null) showRange()
    }

    private fun showRange() {
        binding.rangeSeekBar.setProgress(startSec.toFloat(), endSec.toFloat())
        selectedStart = startSec
        binding.endSlider.getThumb(0).setValue(endSec)
        binding.playheadSlider.getThumb(0).setValue(startSec)
        binding.playheadSlider.getThumb(1).setValue(startSec)
        binding.playheadSlider.getThumb(0).setValue(startSec)
        binding.startText.text = f.t(startSec)
        binding.endText.text = f.t(endSec)
        binding.reverseIcon.visibility = if (AppState.INSTANCE.videoDirection == 1) View.GONE else View.VISIBLE
        updateDurationLabel()
    }

    /** The kept length, in the editor's duration text. */
    fun updateDurationLabel() {
        callback.activity.binding.durationText.text = f.t(endSec - startSec)
    }
}
