package editor

import android.content.Context
import androidx.lifecycle.MutableLiveData
import assets.AssetReader
import java.lang.ref.WeakReference

/** Where the AI editor's effect list comes from (the app's ai_effect asset), with its state for observers. */
class AiEffectRepository {
    var contextRef: WeakReference<Context>? = null
    var assetReader: AssetReader? = null
    var lastUpdate: MutableLiveData<Any?>? = null
    var state: MutableLiveData<Any?>? = null
}
