// SCAFFOLD: stands for src/main/java/app/listeners/TutorialFragment.kt (a page of the tutorial screen, itself still a
// scaffold) until the tutorial job brings it in; only the binding that MediaPreparedListener kind 0 and
// VideoInfoListener use.
package app.listeners

import android.view.View
import androidx.fragment.app.Fragment

class TutorialFragment : Fragment() {
    class Binding(val videoFrame: View, val videoView: View)

    fun requireBinding(): Binding = throw IllegalStateException("scaffold")
}
