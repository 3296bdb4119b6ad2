package app.context

import android.content.Context

/** The application context, set once by the Application at start for code that has no context of its own. */
object AppContextHolder {
    private lateinit var context: Context

    @JvmStatic
    fun init(application: Context) {
        context = application.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = context
}
