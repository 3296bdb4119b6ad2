package app.listeners

import androidx.viewpager2.widget.ViewPager2
import com.cyvitix.addmusictovideos.activities.TutorialActivity

/** Follows the tutorial's pager: the page shown is the current page, and its title and subtitle show. */
class TutorialPageCallback(private val activity: TutorialActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.currentPage = position
        activity.binding.tutorialTitle.setText(activity.tabTitleIds[position])
        activity.binding.tutorialSubtitle.setText(activity.tabSubtitleIds[position])
    }
}
