package editor

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/** Holds the AI editor's effect repository across configuration changes. */
class AiEffectViewModel(application: Application) : AndroidViewModel(application) {
    var repository: AiEffectRepository? = null
}
