package app.colorpicker

import android.content.IntentSender
import android.view.View
import androidx.activity.`ComponentActivity$activityResultRegistry$1`
import androidx.activity.result.contract.ActivityResultContract
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.profileinstaller.DeviceProfileWriter
import app.util.ScreenUtils
import java.util.concurrent.CopyOnWriteArraySet
import yads.of1
import yads.rf1

/**
 * kind picks the branch. Any kind outside 0 to 7, including negatives, takes the last branch,
 * which expects a ByteArray argument.
 */
class DispatchRunnable : Runnable {

    private val target: Any?
    private val position: Int
    private val argument: Any?
    private val kind: Int

    /**
     * Both constructors store the same fields. They differ only in whether argument or position
     * comes second.
     */
    constructor(target: Any?, argument: Any?, position: Int, kind: Int) {
        this.target = target
        this.position = position
        this.argument = argument
        this.kind = kind
    }

    /**
     * A wrong target or argument type for the kind throws ClassCastException when run, not when
     * constructed.
     */
    constructor(target: Any?, position: Int, argument: Any?, kind: Int) {
        this.target = target
        this.position = position
        this.argument = argument
        this.kind = kind
    }

    override fun run() {
        when (kind) {
            0 -> {
                val holderAdapter = argument as PickerAdapter
                ScreenUtils.onItemClicked(target as View, holderAdapter.getRecyclerView())
                // The old row must be notified before selectedPosition is overwritten, or the
                // previous highlight would never clear.
                holderAdapter.notifyItemChanged(holderAdapter.selectedPosition, false)
                holderAdapter.notifyItemChanged(position, true)
                holderAdapter.selectedPosition = position
            }

            1 -> {
                val holderAdapter = argument as ThumbnailAdapter
                ScreenUtils.onItemClicked(target as View, holderAdapter.recyclerView)
                holderAdapter.notifyItemChanged(holderAdapter.selectedPosition, false)
                holderAdapter.notifyItemChanged(position, true)
                holderAdapter.selectedPosition = position
            }

            2 -> {
                val notifyFn = argument as of1
                rf1.a(target as CopyOnWriteArraySet<*>, position, notifyFn)
            }

            3 -> {
                val contract = argument as ActivityResultContract.SynchronousResult<*>
                `ComponentActivity$activityResultRegistry$1`.c(
                    target as `ComponentActivity$activityResultRegistry$1`,
                    position,
                    contract
                )
            }

            4 -> {
                val launchException = argument as IntentSender.SendIntentException
                `ComponentActivity$activityResultRegistry$1`.b(
                    target as `ComponentActivity$activityResultRegistry$1`,
                    position,
                    launchException
                )
            }

            5 -> {
                val setEvent = argument as ListenerSet.Event<*>
                ListenerSet.a(target as CopyOnWriteArraySet<*>, position, setEvent)
            }

            6 -> {
                val dispatchFn = argument as DrmSessionEventListener
                DrmSessionEventListener.EventDispatcher.c(
                    target as DrmSessionEventListener.EventDispatcher,
                    dispatchFn,
                    position
                )
            }

            7 -> {
                val writeFn = argument
                DeviceProfileWriter.a(target as DeviceProfileWriter, position, writeFn)
            }

            else -> {
                val writeFn = argument as ByteArray
                com.huawei.hms.audioeditor.sdk.s.h.b(
                    target as com.huawei.hms.audioeditor.sdk.s.h,
                    writeFn,
                    position
                )
            }
        }
    }
}
