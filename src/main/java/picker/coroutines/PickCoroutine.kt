/*
 * Lets the file use members that are otherwise invisible, then keeps a continuation with the
 * activity, a result slot, a Ref slot and an int state across suspensions of importVideo.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package picker.coroutines

import com.cyvitix.videopicker.SystemVideoPickerActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

// Continuation state of SystemVideoPickerActivity.importVideo; resuming re-enters it with this continuation
internal class PickCoroutine(
    val activity : SystemVideoPickerActivity,
    completion : Continuation<Any?>?
) : ContinuationImpl(completion) {

    var resultRef : Ref.ObjectRef<*>? = null
    var result    : Any?          = null
    var state     : Int           = 0

    override fun invokeSuspend(result : Result<Any?>) : Any? {
        this.result = result.value
        // Sets the sign bit, so the value goes negative, e.g. state 1 becomes -2147483647.
        this.state = this.state or Int.MIN_VALUE
        // Only activity and this carry data, so the other arguments are null or false.
        return SystemVideoPickerActivity.importVideo(activity, null, null, false, false, this)
    }
}
