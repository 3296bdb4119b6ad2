package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.cyvitix.addmusictovideos.R

/**
 * The views of layout `activity_menu` that MenuActivity binds. The field names are the ones MenuActivity uses;
 * the ids (in brackets) name what each view does, which is what MenuClickHandler's kind for it does too.
 */
class ActivityMenuBinding(
    private val rootView: ConstraintLayout,
    /** [menu_content]: takes the status and navigation bars' heights. */
    @JvmField val extra: LinearLayout,
    /** [menu_back] */
    @JvmField val titleView: TextView,
    /** [menu_go_pro] */
    @JvmField val previewView: View,
    /** [menu_tutorial] */
    @JvmField val reviewState: View,
    /** [menu_language] */
    @JvmField val statusText: View,
    /** [menu_language_name]: the app's language. */
    @JvmField val fatalRecord: TextView,
    /** [menu_restore] */
    @JvmField val doneButton: View,
    /** [menu_privacy_options]: shown while consent is required. */
    @JvmField val progressView: View,
    /** [menu_rate] */
    @JvmField val adContainer: View,
    /** [menu_feedback] */
    @JvmField val shareButton: View,
    /** [menu_terms] */
    @JvmField val toolbar: View,
    /** [menu_privacy] */
    @JvmField val saveButton: View,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMenuBinding {
            val root = inflater.inflate(R.layout.activity_menu, null, false)
            return ActivityMenuBinding(
                root as ConstraintLayout,
                root.findViewById(R.id.menu_content),
                root.findViewById(R.id.menu_back),
                root.findViewById(R.id.menu_go_pro),
                root.findViewById(R.id.menu_tutorial),
                root.findViewById(R.id.menu_language),
                root.findViewById(R.id.menu_language_name),
                root.findViewById(R.id.menu_restore),
                root.findViewById(R.id.menu_privacy_options),
                root.findViewById(R.id.menu_rate),
                root.findViewById(R.id.menu_feedback),
                root.findViewById(R.id.menu_terms),
                root.findViewById(R.id.menu_privacy),
            )
        }
    }
}
