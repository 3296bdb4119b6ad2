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
    // Where the effects' thumbnails are kept (a DelegateHolder of kind 5 over the app's context), and the strip's
    // item whose thumbnail is being downloaded.
    @JvmField var fileStore: Any? = null
    @JvmField var downloadingPosition = 0
}
