// SCAFFOLD: stands for src/main/java/app/exposure/AudioEditFragment.java while the AI editor (VideoTrimWithAiActivity)
// stays out of the build; what DispatchRunnable (kind 25) calls and DelegateHolder (kind 24, its volume bar) reads.
package app.exposure

import androidx.fragment.app.Fragment

class AudioEditFragment : Fragment() {
    @JvmField var progress = 0
    @JvmField var host: TrimEditorHost? = null

    fun refreshToggleIcons() {}
}
