package app.audio.extract

import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.TextView
import com.github.guilhe.circularprogressview.CircularProgressView

/**
 * Holds the three views the fragment uses after inflation; root is the inflated layout itself.
 */
data class ExtractBinding(
    val root: ConstraintLayout,
    val progressView: CircularProgressView,
    val percentText: TextView
)
