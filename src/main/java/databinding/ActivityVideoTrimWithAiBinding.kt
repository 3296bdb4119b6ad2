package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.cyvitix.addmusictovideos.widget.PlayerTextureView
import optionui.OptionBarBinding
import progressui.ProgressOverlayBinding

/** The views of the AI editor's layout (activity_video_trim_with_ai) that VideoTrimWithAiActivity binds. */
class ActivityVideoTrimWithAiBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val effectsTab: LinearLayout,
    @JvmField val fragmentContainer: FrameLayout,
    @JvmField val landingHeader: RelativeLayout,
    @JvmField val aiEffectTab: LinearLayout,
    @JvmField val progressOverlay: ProgressOverlayBinding,
    @JvmField val muteTab: LinearLayout,
    @JvmField val topBar: ConstraintLayout,
    @JvmField val cancelButton: RelativeLayout,
    @JvmField val doneButton: RelativeLayout,
    @JvmField val closeButton: RelativeLayout,
    @JvmField val saveButton: CardView,
    @JvmField val audioTab: LinearLayout,
    @JvmField val optionBar: OptionBarBinding,
    @JvmField val bottomInset: View,
    @JvmField val editorHeader: RelativeLayout,
    @JvmField val denoiseBadge: ImageView,
    @JvmField val overlayPanel: LinearLayout,
    @JvmField val playButton: ImageView,
    @JvmField val textureView: PlayerTextureView,
    @JvmField val progressContainer: FrameLayout,
    @JvmField val watermarkButton: ImageView,
    @JvmField val reverseTab: LinearLayout,
    @JvmField val loadingBar: ProgressBar,
    @JvmField val snackbarContainer: CoordinatorLayout,
    @JvmField val durationText: TextView,
    @JvmField val revertOverlay: ConstraintLayout,
    @JvmField val trimTab: LinearLayout,
    @JvmField val timeText: TextView,
) {
    /** The progress panel of a mask or export, as the editor's delayed steps (DispatchRunnable) hide it. */
    @JvmField val loadingOverlay: View = progressContainer

    /** The progress ring and its percent text, as UiUpdateTask sets them. */
    @JvmField val progressLayout: ProgressOverlayBinding = progressOverlay

    /** The loading spinner over the player, as the trim panel's steps (DelegateHolder) show it. */
    @JvmField val loadingView: View = loadingBar

    /** The tabs and panels by the names the editor's tool tabs (EditToolClickListener) use. */
    @JvmField val effectTab: View = aiEffectTab
    @JvmField val adjustTab: View = effectsTab
    @JvmField val volumeTab: View = muteTab
    @JvmField val denoiseTab: View = audioTab
    @JvmField val fadeTab: View = reverseTab
    @JvmField val toolPanel: View = optionBar.root
    @JvmField val exportGroup: ProgressOverlayBinding = progressOverlay
}
