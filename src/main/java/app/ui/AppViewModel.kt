package app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class AppViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Starts null; whoever uses this view model must assign it before reading it.
     */
    var repository: CategoryAdapter? = null
}
