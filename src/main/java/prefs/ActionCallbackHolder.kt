package prefs

import app.context.AppContextHolder

/** Makes sure the application context the default preferences are read from is set. */
object ActionCallbackHolder {
    @JvmStatic
    fun ensureInitialized() {
        AppContextHolder.getContext()
    }
}
