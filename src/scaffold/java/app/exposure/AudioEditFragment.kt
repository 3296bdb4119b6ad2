// SCAFFOLD: stands for src/main/java/app/exposure/AudioEditFragment.java while the AI editor (VideoTrimWithAiActivity)
// stays out of the build; what DispatchRunnable (kind 25) calls.
package app.exposure

import androidx.fragment.app.Fragment

class AudioEditFragment : Fragment() {
    fun refreshToggleIcons() {}
}
