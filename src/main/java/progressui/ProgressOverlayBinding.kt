package progressui

import android.view.View
import com.cyvitix.addmusictovideos.R

/** The progress panel of the AI editor (layout progress_overlay): ring, percent, title, subtitle and cancel. */
class ProgressOverlayBinding(
    @JvmField val root: View,
    @JvmField val progressView: View,
    @JvmField val percentText: View,
    @JvmField val titleText: View,
    @JvmField val subtitleText: View,
    @JvmField val cancelButton: View,
) {
    /** The percent text, as UiUpdateTask names it. */
    @JvmField val progressText: View = percentText

    /** The ring and the subtitle, as the editor's de-noise and reverse steps name them. */
    @JvmField val progressRing: View = progressView
    @JvmField val messageText: View = subtitleText

    companion object {
        @JvmStatic
        fun bind(root: View) = ProgressOverlayBinding(
            root,
            root.findViewById(R.id.progress_overlay_ring),
            root.findViewById(R.id.progress_overlay_percent),
            root.findViewById(R.id.progress_overlay_title),
            root.findViewById(R.id.progress_overlay_subtitle),
            root.findViewById(R.id.progress_overlay_cancel),
        )
    }
}
