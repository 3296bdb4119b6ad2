/*
 * Handles taps on the two onboarding controls, branching on the action code it was built with.
 * Code 0 moves the fragment's pager forward or completes onboarding, and any other code logs a
 * skip and ends onboarding.
 */
package app.onboarding

import android.view.View
import analytics.EventDispatcher

class ButtonClickListener(private val fragment: OnboardingFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // PRIMARY BUTTON CALLBACK
            0 -> {
                // Indices 0 and 1 advance by one page; at index 2 or beyond the tap counts as
                // completion and is logged before finishing.
                if (fragment.pager.currentItem < 2) {
                    fragment.pager.setCurrentItem(fragment.pager.currentItem + 1)
                } else {
                    EventDispatcher.notifyEventProperties("onboarding_completed", emptyMap())
                    fragment.finishOnboarding()
                }
            }

            // SKIP BUTTON CALLBACK
            else -> {
                // Any page other than 0 is reported under this name.
                var pageEnum = "ai_effects"
                if (fragment.pager.currentItem == 0) {
                    pageEnum = "add_music"
                }
                EventDispatcher.notifyEventProperties(
                    "onboarding_skipped",
                    mapOf(
                        "skipped_on_page" to fragment.pager.currentItem,
                        "page_name" to pageEnum,
                    ),
                )
                fragment.finishOnboarding()
            }
        }
    }
}
