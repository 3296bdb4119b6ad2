/*
 * Inflates the tutorial screen's layout and keeps its pager, tab strip, title texts and two
 * buttons in fields set once by inflate.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.cyvitix.addmusictovideos.R
import com.google.android.material.tabs.TabLayout

/** The views of layout `activity_tutorial` that TutorialActivity and its listeners use. */
class ActivityTutorialBinding(
    private val rootView: ConstraintLayout,
    @JvmField val actionButton: Button,
    @JvmField val closeButton: ImageView,
    @JvmField val tabLayout: TabLayout,
    @JvmField val tutorialSubtitle: TextView,
    @JvmField val tutorialTitle: TextView,
    @JvmField val vpTutorialPages: ViewPager2,
) : ViewBinding {
    /**
     * Returns the root with its ConstraintLayout type kept, for the caller to attach.
     */
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityTutorialBinding {
            // Inflated without a parent; the cast to ConstraintLayout in the first argument fails
            // for any other root class.
            val root = inflater.inflate(R.layout.activity_tutorial, null, false)
            // Lookups go to the constructor by position, each typed by its parameter, so their
            // order must follow the parameter list.
            return ActivityTutorialBinding(
                root as ConstraintLayout,
                root.findViewById(R.id.action_button),
                root.findViewById(R.id.close_button),
                root.findViewById(R.id.tab_layout),
                root.findViewById(R.id.tutorial_subtitle),
                root.findViewById(R.id.tutorial_title),
                root.findViewById(R.id.vp_tutorial_pages),
            )
        }
    }
}
