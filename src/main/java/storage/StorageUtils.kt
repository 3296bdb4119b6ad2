package storage

import android.content.Context

object StorageUtils {
    /**
     * The folder the downloaded effects are kept in: the app's files folder, under whose extracted folder the
     * effects' renderers (app/gl2/OrbEffectSource, app/adsutil/AdUtils) find their frames.
     */
    @JvmStatic
    fun getExtractedFile(context: Context): String = context.filesDir.absolutePath
}
