/*
 * Serves as one listener object for several callback interfaces: permission requests, Play
 * services task results, a no-argument function, window-insets dispatch and tab setup. The kind
 * fixed at construction chooses the branch in onComplete, invoke and onApplyWindowInsets.
 * onRequesting, onSuccess, onFailure and onConfigureTab act the same for every kind. Only the
 * insets path changes a view: each kind turns status-bar and navigation-bar sizes into padding on
 * the view it is attached to, and kind 13 also sets that view's height.
 */
package app.adapters

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cyvitix.AddMusicApplication
import com.cyvitix.addmusictovideos.activities.MainActivity
import com.cyvitix.addmusictovideos.activities.MenuActivity
import com.cyvitix.addmusictovideos.activities.TermsAndServicesActivity
import com.cyvitix.addmusictovideos.activities.TutorialActivity
import com.cyvitix.audiopicker.utils.PermissionObserver
import com.cyvitix.save.SaveActivity
import app.ui.PermissionAnswerObserver
import analytics.FeatureTracker

class CallbackDispatcher(
    val kind: Int
) : PermissionObserver,
    OnSuccessListener<Any?>,
    () -> Unit,
    OnCompleteListener<Any>, OnFailureListener, OnApplyWindowInsetsListener,
    TabLayoutMediator.TabConfigurationStrategy {

    /**
     * Only "audio" and "microphone" start a request through FeatureTracker.askPermission, and its
     * result is wrapped in a PermissionAnswerObserver. Any other kind returns null. The if below
     * always yields permissionKind itself, because only these two strings reach this branch. 0 and
     * "audio_picker" are passed unchanged on every call.
     */
    override fun onRequesting(
        activity: Activity,
        permissionKind: String,
        permissions: Array<String>
    ): PermissionObserver.Answer? {
        val thread = AddMusicApplication.waveThread
        return when (permissionKind) {
            "audio", "microphone" -> {
                val request = FeatureTracker.askPermission(
                    activity,
                    if (permissionKind == "audio") "audio" else "microphone",
                    permissions,
                    0,
                    "audio_picker"
                )
                PermissionAnswerObserver(request)
            }

            else -> null
        }
    }

    override fun onSuccess(result: Any?) {
        result as String?
        val shown = MainActivity.purchaseScreenShown
    }

    override fun onFailure(e: Exception) {
        val shown = MainActivity.purchaseScreenShown
        e.message
    }

    /**
     * Only kinds 10 and 17 have a branch here. Any other kind returns without reading the task.
     */
    override fun onComplete(task: Task<Any>) {
        when(kind) {
            10 -> {
                val shown = MainActivity.purchaseScreenShown
                if (!task.isSuccessful) {
                    task.exception?.message
                }
            }
            17 -> {
                val state = SaveActivity.DEFAULT_STATE
            }
            else ->{
            }
        }

    }

    /** An interstitial is over (RatingPrompter's onDone). */
    override fun invoke() {
       // The kind picks which screen's state is read.
       when(kind){
            9 -> {
                val shown = MainActivity.purchaseScreenShown
            }

            else -> {
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val state = TutorialActivity.DEFAULT_ID
    }

    /**
     * Every branch returns the incoming insets unchanged, so nothing is consumed and child views
     * still receive them. Padding is set rather than added, so repeated dispatches do not stack.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
      return when(kind){
            // Kind 15 and the fallback keep the horizontal padding and
            // replace top and bottom with the status-bar and navigation-bar heights.
          13 -> {
              val state = TermsAndServicesActivity.DEFAULT_ID
              val systemWindowInsets =insets.getInsets(WindowInsetsCompat.Type.statusBars())

              val displayMetrics = v.resources.displayMetrics
              // Kind 13 sizes the view to a 60 dp bar plus the status-bar height. At density 2.75
              // with a 66 px status bar, 165 + 66 = 231 px. toInt truncates fractional pixels.
              val dxl=(displayMetrics.density * 60F).toInt()
              v.layoutParams.height = dxl + systemWindowInsets.top
              // Changing layoutParams.height in place does not schedule a layout pass, so the new
              // height takes effect only after this request.
              v.requestLayout()

              val dxl5=(displayMetrics.density * 10F).toInt()
              // The 10 dp inset goes on all four sides, and the top also gets the status-bar
              // height so content sits below it.
              v.setPadding(dxl5, dxl5 + systemWindowInsets.top, dxl5, dxl5)


              insets            }
         14 -> {
             val state = TermsAndServicesActivity.DEFAULT_ID
             val systemWindowInsets =insets.getInsets(WindowInsetsCompat.Type.navigationBars())

             // Kind 14 replaces only the bottom padding with the navigation-bar height and keeps
             // the other three sides.
             v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemWindowInsets.bottom)


             insets            }
          15 -> {
              val state = TutorialActivity.DEFAULT_ID
              val systemWindowInsets =insets.getInsets(WindowInsetsCompat.Type.statusBars())

              val navigationBar=insets.getInsets(WindowInsetsCompat.Type.navigationBars())

              v.setPadding(v.paddingLeft, systemWindowInsets.top, v.paddingRight, navigationBar.bottom)


              insets            }
          12 -> {
              val state = MenuActivity.DEFAULT_ID
              val systemWindowInsets =insets.getInsets(WindowInsetsCompat.Type.statusBars())
              val navigationBar=insets.getInsets(WindowInsetsCompat.Type.navigationBars())
             val dxl=v.resources.displayMetrics.density
              // Kind 12 adds an 18 dp margin above the navigation bar. At density 3 with a 63 px
              // bar, the bottom padding is 54 + 63 = 117 px.
              val dxl25=(dxl * 18).toInt()

              v.setPadding(v.paddingLeft, systemWindowInsets.top, v.paddingRight, dxl25+navigationBar.bottom)

               insets
            }
            else -> {
                val systemWindowInsets =insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBar=insets.getInsets(WindowInsetsCompat.Type.navigationBars())


                v.setPadding(v.paddingLeft, systemWindowInsets.top, v.paddingRight, navigationBar.bottom)


                insets            }
        }
    }

}
