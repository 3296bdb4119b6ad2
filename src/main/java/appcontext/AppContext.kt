package appcontext

import android.content.Context
import app.context.AppContextHolder

/** The application context for code that has none of its own. */
object AppContext {
    @JvmStatic
    fun get(): Context = AppContextHolder.getContext()
}
