// SCAFFOLD: stands for src/main/java/app/audio/extract/AudioExtractFragment.kt until it builds (ClickDispatcher kind 2, its
// cancel button, cancels the running extraction).
package app.audio.extract

import androidx.fragment.app.Fragment
import app.export.AudioExporter

class AudioExtractFragment : Fragment() {
    lateinit var converter: AudioExporter
}
