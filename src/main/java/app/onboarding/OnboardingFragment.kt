/*
 * Builds the onboarding screen from an inflated layout, binding its child views by id and failing
 * at once when one is absent. After view creation it feeds a ViewPager2 three media ids paired
 * with three images and links a tab indicator to it. It also turns off swiping and wires the next
 * button to action 0 and the skip text to action 1 of ButtonClickListener. Because binding and
 * pager are lateinit, onCreateView and then onViewCreated must run before anything reads them.
 * finishOnboarding opens MainActivity, records that onboarding was seen and closes the host
 * activity.
 */
package app.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvitix.addmusictovideos.R
import com.cyvitix.addmusictovideos.activities.MainActivity
import app.callbacks.InsetsListener
import app.tasks.TabsConfigSource
import app.tasks.ColorPickerBinding
import app.context.AppContextHolder

class OnboardingFragment : Fragment() {
    /**
     * Set only once every lookup in onCreateView succeeds. Reading it earlier throws
     * UninitializedPropertyAccessException, which highlightWords would hit if called before the
     * view exists.
     */
    lateinit var binding: ColorPickerBinding
    /**
     * Read by ButtonClickListener on every tap to decide whether to advance or finish.
     */
    lateinit var pager: ViewPager2
    lateinit var tabLayout: TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558545, container, false)
        // Binds the required views, reporting the id of the first one that is missing
        var id = 2131361965
        val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131361965)
        if (contentLayout != null) {
            id = 2131362731
            val nextButton = ViewBindings.findChildViewById<Button>(view, 2131362731)
            if (nextButton != null) {
                id = 2131362774
                if (ViewBindings.findChildViewById<ImageView>(view, 2131362774) != null) {
                    id = 2131363007
                    val skipText = ViewBindings.findChildViewById<TextView>(view, 2131363007)
                    if (skipText != null) {
                        id = 2131363082
                        val tabs = ViewBindings.findChildViewById<TabLayout>(view, 2131363082)
                        if (tabs != null) {
                            id = 2131363159
                            val descriptionText = ViewBindings.findChildViewById<TextView>(view, 2131363159)
                            if (descriptionText != null) {
                                id = 2131363301
                                val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, 2131363301)
                                if (viewPager != null) {
                                    binding = ColorPickerBinding(
                                        view as ConstraintLayout,
                                        contentLayout,
                                        nextButton,
                                        skipText,
                                        tabs,
                                        descriptionText,
                                        viewPager,
                                        5,
                                    )
                                    return binding.root as ConstraintLayout
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(binding.root as ConstraintLayout, InsetsListener(this, 16))

        pager = binding.viewPager as ViewPager2
        // With swiping off, the page changes only when code calls setCurrentItem, as the next
        // button does.
        pager.isUserInputEnabled = false
        tabLayout = binding.tabLayout as TabLayout
        // Positions line up with screenImages, so entry i of each list belongs to page i.
        val screenMedia = listOf(2131951616, 2131951627, 2131951637)

        val screenImages = listOf(R.drawable.img_onboarding_1, R.drawable.img_onboarding_2, R.drawable.img_onboarding_3)

        (binding.viewPager as ViewPager2).adapter = MediaPagerAdapter(this, screenMedia, screenImages)
        // TabLayoutMediator.attach throws IllegalStateException if the pager has no adapter, so
        // this must stay after the adapter assignment.
        TabLayoutMediator(tabLayout, pager, TabsConfigSource(23)).attach()
        (binding.viewPager as ViewPager2).offscreenPageLimit = 1

        (binding.viewPager as ViewPager2).registerOnPageChangeCallback(
            OnboardingPageListener(
                this,
            ),
        )

        (binding.nextButton as Button).setOnClickListener(
            ButtonClickListener(this, 0),

        )

        (binding.skipText as TextView).setOnClickListener(
            ButtonClickListener(this, 1),

        )
    }

    companion object {
        @JvmStatic
        fun highlightWords(fragment: OnboardingFragment, textRes: Int, wordsRes: Int) {
            val description = fragment.binding.descriptionText as TextView
            val string = fragment.getString(textRes)

            val spannableString = SpannableString(string)

            for (word in fragment.resources.getStringArray(wordsRes)) {
                // Only the first match of each word is coloured, since indexOf searches from the
                // start, and words not found are skipped. For the text "Add music fast" and the
                // word "music", start is 4 and end is 9, so characters 4 to 8 turn white.
                val start = string.indexOf(word)
                if (start >= 0) {
                    val end = start + word.length
                    spannableString.setSpan(
                        ForegroundColorSpan(Color.WHITE),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                }
            }

            description.text = spannableString
        }
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is detached. The flag is
     * written with apply, which updates the in-memory preferences at once and saves to disk in the
     * background, before the host activity is finished.
     */
    fun finishOnboarding() {
        val intent = Intent(requireActivity(), MainActivity::class.java)
        startActivity(intent)

        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())
        val prefsEditor = sharedPrefs.edit()
        prefsEditor.putBoolean("onboarding_key", true)
        prefsEditor.apply()
        requireActivity().finish()
    }
}
