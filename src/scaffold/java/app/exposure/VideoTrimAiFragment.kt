// SCAFFOLD: stands for src/main/java/app/exposure/VideoTrimAiFragment.java while the AI editor (VideoTrimWithAiActivity)
// stays out of the build; DispatchRunnable (kind 20) reaches its activity, UiTaskRunnable (kind 5) scrolls its timeline.
package app.exposure

import androidx.fragment.app.Fragment

class VideoTrimAiFragment : Fragment() {
    lateinit var binding: Binding

    class Binding(@JvmField val scrollView: Any)
}
