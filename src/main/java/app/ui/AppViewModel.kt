/*
 * Holds an optional AI effect repository, null until assigned after construction.
 */
package app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import editor.AiEffectRepository

class AppViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField var repository: AiEffectRepository? = null
}
