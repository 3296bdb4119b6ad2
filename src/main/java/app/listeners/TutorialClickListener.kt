/*
 * Handles taps in the tutorial. Mode 0 goes back through the back-press dispatcher. Any other mode
 * moves the pager one page forward with animation, or goes back instead once currentPage is 2, so
 * a tap on that page acts like back.
 */
package app.listeners

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.cyvitix.addmusictovideos.activities.TutorialActivity

class TutorialClickListener (private val activity: TutorialActivity, private val mode: Int): View.OnClickListener{
    override fun onClick(v: View) {
        val mode: Int = mode
        val activity = activity
        when(mode)
        {
            0->{
                activity.onBackPressedDispatcher.onBackPressed()
            }
            else->{
                // Last page closes the tutorial, otherwise move to the next page
                if (activity.currentPage==2)
                {
                    activity.onBackPressedDispatcher.onBackPressed()
                }
                else {
                    (activity.binding.vpTutorialPages as ViewPager2).setCurrentItem((activity.currentPage + 1), true)
                }
            }
        }
    }
}
