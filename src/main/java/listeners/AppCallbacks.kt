package listeners

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

/**
 * The landing screen's callbacks that need nothing from it, by [kind]: 8 the messaging token was
 * fetched, 9 what follows an interstitial shown on request (nothing more), 10 the topic subscription
 * succeeded, 11 it failed.
 */
class AppCallbacks(val kind: Int) : OnCompleteListener<String>, OnSuccessListener<Any?>, OnFailureListener, Runnable {
    override fun onComplete(task: Task<String>) {
        if (task.isSuccessful) Log.d(TAG, "Messaging token fetched") else Log.w(TAG, "No messaging token", task.exception)
    }

    override fun onSuccess(result: Any?) {
        Log.d(TAG, "Subscribed to the messaging topic")
    }

    override fun onFailure(e: Exception) {
        Log.w(TAG, "Messaging topic subscription failed", e)
    }

    override fun run() = Unit

    private companion object {
        const val TAG = "AppCallbacks"
    }
}
