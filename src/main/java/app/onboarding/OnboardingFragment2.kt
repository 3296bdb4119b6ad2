/*
 * Hosts the onboarding Compose content, built by ContentLambda with this fragment as owner, and
 * logs that onboarding started. The composition is disposed when the view tree's lifecycle is
 * destroyed, so it does not outlive the fragment's view.
 */
package app.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import stats.Analytics
import analytics.EventDispatcher

class OnboardingFragment2 : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ContentLambda(this@OnboardingFragment2, 0)()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // is_first_launch is true only when the launch count equals exactly 1.
        EventDispatcher.notifyEventProperties(
            "onboarding_started", mapOf(
                "is_first_launch" to (Analytics.launchCount() == 1)
            ))

    }

}
