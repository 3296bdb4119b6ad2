package app.datastore

import android.app.Application
import android.os.Build
import android.os.Process
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import app.process.ProcessInfo

/**
 * Replaces corrupted preferences with empty preferences.
 */
object PreferencesCorruptionHandler : (CorruptionException) -> Preferences {
    override fun invoke(ex: CorruptionException): Preferences {
        // Look up the current process name with the API the platform offers
        val sdkInt = Build.VERSION.SDK_INT
        // Process.myProcessName exists from API 33; below API 28 Application.getProcessName is
        // unavailable, so the fallback is used there or when it returns null.
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
            Process.myProcessName()
        } else if (sdkInt < Build.VERSION_CODES.P ||
            Application.getProcessName() == null
        ) {
            ProcessInfo.fallbackProcessName()
        }
        // Whatever the process-name lookup returns is discarded, so the corrupted file is always
        // replaced by empty preferences.
        return emptyPreferences()
    }
}
