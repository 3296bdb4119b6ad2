/*
 * A single test walks the tutorial reached through MainActivity's deep link: it checks that the
 * pager and tab row both hold three pages, that each page shows its title and clip address, and
 * that a prepared clip loops. It moves forward with the action button and then by tapping a tab,
 * and the button on the last page finishes the screen. With no @After method, the test tears its
 * two controllers down itself at the end.
 */
package com.cyvitix.addmusictovideos.activities

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import android.widget.VideoView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.viewpager2.widget.ViewPager2
import app.media2.MathUtils
import com.cyvitix.addmusictovideos.R
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class TutorialActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The clip the page [position] plays: its address is set once the page is on screen. */
    private fun clipOf(tutorial: TutorialActivity, position: Int): VideoView {
        // ViewPager2's fragment adapter tags each page's fragment "f" plus its item id, which
        // equals the position here.
        val page = tutorial.supportFragmentManager.findFragmentByTag("f$position")!!
        val video = page.requireView().findViewById<VideoView>(R.id.videoview)
        val deadline = System.currentTimeMillis() + 5000
        // The video's address is polled for up to 5 s, and the view is returned even if it is
        // still unset, so the assertion that follows reports the failure.
        while (shadowOf(video).videoURIString == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        return video
    }

    @Test
    fun theTutorialShowsItsThreeClipsPageByPage() {
        MathUtils.lastLaunchTime = 0L
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("amtv://feature/tutorial")).setClass(app, MainActivity::class.java)
        val landing = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val main = landing.get()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, opened.component?.className)

        val controller = Robolectric.buildActivity(TutorialActivity::class.java, opened).setup()
        val tutorial = controller.get()
        // Idling lets the pager create and attach its first page before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = tutorial.findViewById<ViewPager2>(R.id.vp_tutorial_pages)
        val tabs = tutorial.findViewById<TabLayout>(R.id.tab_layout)
        val title = tutorial.findViewById<TextView>(R.id.tutorial_title)
        assertEquals(3, pager.adapter!!.itemCount)
        assertEquals(3, tabs.tabCount)
        assertEquals("Move your music", title.text.toString())
        val first = clipOf(tutorial, 0)
        assertEquals(
            "https://media.example/contents/addmusic/amtv_tutorial/track_reposition.mp4",
            shadowOf(first).videoURIString,
        )
        // Once prepared the clip plays in a loop.
        val clip = shadowOf(first).videoURIString
        // Registering media info for the clip's data source lets a shadow MediaPlayer prepare on
        // that address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = MediaPlayer().apply { setDataSource(clip); prepare() }
        // The VideoView's own prepared listener is called with the test's player, so the looping
        // and playing state it sets can be checked on that player.
        shadowOf(first).onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping && player.isPlaying)
        player.release()

        // Next goes to the second page, a tap on the last dot to the third.
        tutorial.findViewById<TextView>(R.id.action_button).performClick()
        // The action button moves the pager forward one page.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.currentItem)
        assertEquals("Trim the audio", title.text.toString())
        assertEquals(
            "https://media.example/contents/addmusic/amtv_tutorial/audio_trim.mp4",
            shadowOf(clipOf(tutorial, 1)).videoURIString,
        )
        // Selecting the third tab jumps straight to position 2, skipping the button.
        tabs.getTabAt(2)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertEquals("Trim the video", title.text.toString())
        assertEquals(
            "https://media.example/contents/addmusic/amtv_tutorial/video_trim.mp4",
            shadowOf(clipOf(tutorial, 2)).videoURIString,
        )

        // On the last page the button closes the tutorial.
        tutorial.findViewById<TextView>(R.id.action_button).performClick()
        assertTrue(tutorial.isFinishing)
        // These controllers are not in a list ended by an @After method, so they are stopped and
        // destroyed here.
        controller.pause().stop().destroy()
        landing.pause().stop().destroy()
    }
}
