package app.ui

import androidx.datastore.preferences.core.edit
import com.cyvitix.AddMusicApplication
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/** Coroutine that edits the user preferences with [SavePurchaseCoroutine] set to `true`. */
class EnableSettingCoroutine(
    val application: AddMusicApplication,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    var label = 0

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as EnableSettingCoroutine).invokeSuspend(Result.success(Unit))

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return EnableSettingCoroutine(application, completion as Continuation<Any?>)
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended: Any = COROUTINE_SUSPENDED
        // Label 0 starts the edit, and label 1 is the resume point after the edit has suspended.
        when (this.label) {
            0 -> {
                result.getOrThrow()
                val settingsStore = application.userPreferencesRepository
                // The label is set before the suspend call, so a resume lands in the branch for
                // state 1.
                this.label = 1
                val coroutine = SavePurchaseCoroutine(true, null)
                // The edit resumes this object when it completes.
                if (suspend { settingsStore.dataStore.edit(coroutine) }
                        .startCoroutineUninterceptedOrReturn(this) === suspended
                ) {
                    // Returning COROUTINE_SUSPENDED tells the caller that the result will arrive
                    // later through resume.
                    return suspended
                } else {
                    return Unit
                }
            }
            1 -> {
                // This rethrows any failure from the edit, so it reaches the caller rather than
                // being lost.
                result.getOrThrow()
                return Unit
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }
}
