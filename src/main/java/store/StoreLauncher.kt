package store

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/** Opens an app's page in the Play Store, or on the web when no store app is installed. */
object StoreLauncher {
    @JvmStatic
    fun openPlayStore(activity: Activity, packageName: String) {
        // Only the package name counts: anything after an "&" (tracking parameters) is dropped.
        val id = packageName.substringBefore("&").trim()
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id")))
        }
    }
}
