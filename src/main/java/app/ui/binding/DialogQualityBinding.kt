package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

/** The views of layout `dialog_quality` (the save quality dialog) that QualityDialogFragment binds. */
class DialogQualityBinding(
    private val rootView: LinearLayout,
    /** [quality_720]: the 720p row. */
    @JvmField val lin720p: LinearLayout,
    @JvmField val txt720p: TextView,
    /** [quality_1080]: the 1080p row. */
    @JvmField val lin1080p: LinearLayout,
    @JvmField val txt1080pPro: TextView,
    /** [quality_pro_badge]: shown to users who are not pro. */
    @JvmField val imgPro: ImageView,
    /** [quality_size]: the size of the chosen quality. */
    @JvmField val txtSize: TextView,
    @JvmField val txtOk: TextView,
    @JvmField val clPro: View,
    @JvmField val clFree: View,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): DialogQualityBinding {
            val root = inflater.inflate(R.layout.dialog_quality, null, false) as LinearLayout
            return DialogQualityBinding(
                root,
                root.findViewById(R.id.quality_720),
                root.findViewById(R.id.quality_720_text),
                root.findViewById(R.id.quality_1080),
                root.findViewById(R.id.quality_1080_text),
                root.findViewById(R.id.quality_pro_badge),
                root.findViewById(R.id.quality_size),
                root.findViewById(R.id.quality_ok),
                root.findViewById(R.id.quality_pro),
                root.findViewById(R.id.quality_free),
            )
        }
    }
}
