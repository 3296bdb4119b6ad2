/*
 * Hands saved videos to other apps through ACTION_SEND intents, either to a caller-given package
 * or to a fixed social app. Each share method turns the file path into a content URI through
 * FileProvider with the same authority string, attaches it as EXTRA_STREAM alongside a promotional
 * EXTRA_TEXT, adds a read grant for that URI and starts the activity. Failures are caught inside,
 * logged and sometimes shown as a toast, so callers get no result back. hasShareTarget and
 * isPackageInstalled let callers check for a target before sharing.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.cyvitix.addmusictovideos.R
import com.cyvitix.save.SaveActivity
import java.io.File

object ShareHelper {
    fun hasShareTarget(activity: AppCompatActivity, packageFragment: String): Boolean {
        val packageManager = activity.packageManager
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"
        for (resolveInfo in packageManager.queryIntentActivities(intent, 0)) {
            val targetPackage = resolveInfo.activityInfo.packageName!!
            if (targetPackage.contains(packageFragment, false)) {
                return true
            }
        }
        return false
    }

    fun isPackageInstalled(context: Context, packageName: String): Boolean {
        // Everything from the first "&" on is dropped and whitespace trimmed, so
        // "com.example.app&x=1 " is looked up as "com.example.app".
        val packageName = packageName.substringBefore("&").trim()

        // getPackageInfo throws NameNotFoundException when the package isn't installed or isn't
        // visible to this app, which maps to false.
        val haveApi = try {
            context.packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        return haveApi
    }

    /**
     * Sends to one explicit package with the caller's mimeType passed through unchanged.
     */
    fun shareVideo(activity: SaveActivity, path: String, packageName: String, mimeType: String) {
        try {
            // The authority must match the one declared for the app's FileProvider, and the file
            // must lie under its configured paths, or getUriForFile throws and the share is only
            // logged.
            val outputUri =
                FileProvider.getUriForFile(activity, "kgs.com.addmusictovideos", File(path))
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                `package` = packageName
                putExtra(Intent.EXTRA_STREAM, outputUri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "I made this with Add Music to Video \u2014 try it free \ud83d\udc47\nhttps://play.google.com/store/apps/details?id=kgs.com.addmusictovideos&referrer=utm_source=amtvvideoshare"
                )
                type = mimeType
                // Without this grant the receiving app could not open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // If no activity in that package takes the intent, ActivityNotFoundException is
            // thrown; its catch sits before the generic one so this case alone gets a toast.
            activity.startActivity(shareIntent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            activityNotFoundException.printStackTrace()
            showToast(
                activity,
                activity.getString(R.string.app_not_found)
            )
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }


    fun shareToFacebook(activity: AppCompatActivity, path: String) {
        try {
            val outputUri =
                FileProvider.getUriForFile(
                    activity,
                    "kgs.com.addmusictovideos",
                    File(path)
                )
            Intent().apply {
                action = Intent.ACTION_SEND
                // Unlike the other methods, the URI is also set as the intent's data, besides
                // going in EXTRA_STREAM.
                setDataAndType(outputUri, "video/*")
                putExtra(Intent.EXTRA_STREAM, outputUri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "I made this with Add Music to Video \u2014 try it free \ud83d\udc47\nhttps://play.google.com/store/apps/details?id=kgs.com.addmusictovideos&referrer=utm_source=amtvvideoshare"
                )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                flags =
                    (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)

                `package` = "com.facebook.katana"
            }.also {
                activity.startActivity(it)
            }
        } catch (exc: Exception) {
            // A missing target app ends here too, so it is only logged, with no toast.
            exc.printStackTrace()
        }
    }

    fun shareToInstagram(activity: AppCompatActivity, path: String) {
        try {
            val outputUri =
                FileProvider.getUriForFile(
                    activity,
                    "kgs.com.addmusictovideos",
                    File(path)
                )
            // Same steps as the other fixed-app shares; any failure, including the app being
            // absent, is only logged.
            val intent = Intent(Intent.ACTION_SEND)
            intent.`package` = "com.instagram.android"

            intent.putExtra(Intent.EXTRA_STREAM, outputUri)
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "I made this with Add Music to Video \u2014 try it free \ud83d\udc47\nhttps://play.google.com/store/apps/details?id=kgs.com.addmusictovideos&referrer=utm_source=amtvvideoshare"
            )
            intent.type = "video/*"
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            activity.startActivity(intent)
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    fun shareToTikTok(activity: AppCompatActivity, path: String) {
        try {
            val outputUri =
                FileProvider.getUriForFile(
                    activity,
                    "kgs.com.addmusictovideos",
                    File(path)
                )
            Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, outputUri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "I made this with Add Music to Video \u2014 try it free \ud83d\udc47\nhttps://play.google.com/store/apps/details?id=kgs.com.addmusictovideos&referrer=utm_source=amtvvideoshare"
                )
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                type = "video/*"
                `package` = "com.zhiliaoapp.musically"
            }.also {
                activity.startActivity(it)
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }

    /**
     * Runs in two stages: building the intent returns silently if the URI can't be made, then
     * launching tries the standard package, then the business package, then a toast.
     */
    fun shareToWhatsApp(path: String, activity: AppCompatActivity, mimeType: String) {
        // Declared outside the try so the second stage can reuse the built intent.
        var intent: Intent? = null
        try {
            intent = Intent(
                Intent.ACTION_SEND
            ).apply {
                val outputVideo = FileProvider.getUriForFile(
                    activity,
                    "kgs.com.addmusictovideos",
                    File(path)
                )
                `package` = "com.whatsapp"
                putExtra(Intent.EXTRA_STREAM, outputVideo)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "I made this with Add Music to Video \u2014 try it free \ud83d\udc47\nhttps://play.google.com/store/apps/details?id=kgs.com.addmusictovideos&referrer=utm_source=amtvvideoshare"
                )
                type = mimeType
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
            return
        }
        try {
            activity.startActivity(intent)
            return
        } catch (exc1: Exception) {
            // Fall back to WhatsApp Business when the regular app is missing
            try {
                // Reaching here means the first block assigned intent, since its catch returns;
                // setPackage retargets the same intent, keeping stream, text, type and grant.
                intent!!.setPackage("com.whatsapp.w4b")
                activity.startActivity(intent)
                return
            } catch (exc2: Exception) {
                try {
                    // app_not_installed is formatted with the app_name string as its argument.
                    showToast(
                        activity,
                        activity.getString(
                            R.string.app_not_installed,
                            activity.getString(R.string.app_name)
                        )
                    )
                    return
                } catch (exc3: Exception) {
                    // Even a failed toast is only logged, so this method never throws to its
                    // caller.
                    exc3.printStackTrace()
                    return
                }
            }
        }
    }

    /**
     * Used for the not-found messages in shareVideo and shareToWhatsApp.
     */
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
