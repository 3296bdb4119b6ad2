package app.audio.extract

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.TextView
import com.github.guilhe.circularprogressview.CircularProgressView
import com.google.android.gms.ads.AdView

/**
 * Holds the three views the fragment uses after inflation; root is the inflated layout itself.
 * The extraction screen (VideoToAudioInternalExtractorActivity) also keeps its banner and its
 * cancel button.
 */
data class ExtractBinding(
    val root: ConstraintLayout,
    val progressView: CircularProgressView,
    val percentText: TextView,
    val adView: AdView? = null,
    val actionButton: TextView? = null,
)
