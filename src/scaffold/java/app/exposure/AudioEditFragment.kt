// SCAFFOLD: stands for src/main/java/app/exposure/AudioEditFragment.java while the AI editor (VideoTrimWithAiActivity)
// stays out of the build (the AI editor's trim.AudioSettingsFragment); what DispatchRunnable (kind 25) calls and DelegateHolder (kind 24, its volume bar) reads.
package app.exposure

import androidx.fragment.app.Fragment

class AudioEditFragment : Fragment() {
    @JvmField var progress = 0
    @JvmField var host: TrimEditorHost? = null
    @JvmField var denoiser: app.export.AudioExporter? = null

    var volumeProgress = 0
    val maxVolume = 100
    var fadeIn = false
    var fadeOut = false
    var showEffect = false
    var volumeCallback: Any? = null
    var fadeCallback: Any? = null
    var changeCallback: Any? = null

    fun refreshToggleIcons() {}
}
