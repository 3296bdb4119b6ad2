/*
 * Runs one of several no-argument actions, chosen by kind, on the receiver bound through the
 * function reference base. Kind 0 logs an analytics event and slides a new OnboardingFragment over
 * the receiver fragment. Kinds 1 to 3 report which thread the call runs on. All other kinds act on
 * a SearchViewModel's uiState: they open search, close it, clear the selection or save the trimmed
 * query to history. The thread checks return a Boolean, and every other branch returns Unit.
 */
package app.onboarding

import analytics.EventDispatcher
import android.os.Looper
import app.media.SearchUiState
import app.media.SearchViewModel
import com.cyvitix.addmusictovideos.R
import kotlin.jvm.internal.FunctionReferenceImpl

class BackAction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(
    arity,
    receiver,
    owner, name, signature, flags
), () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                (receiver as OnboardingFragment2).run {
                    EventDispatcher.notifyEventProperties("onboarding_get_started_tapped", emptyMap())

                    // The new fragment is added rather than replaced, so the current fragment
                    // stays in the activity's container beneath the new one.
                    parentFragmentManager.beginTransaction()
                        .setCustomAnimations(
                            R.anim.slide_in_right,
                            R.anim.slide_out_left
                        )
                        .add(
                            R.id.idFragment,
                            OnboardingFragment()
                        )
                        .commit()
                }
            }

            // True only when the current thread's name starts with this prefix; the false argument
            // keeps the match case-sensitive.
            1 -> return Thread.currentThread().name.startsWith(
                "Firebase Background Thread #",
                false
            )

            2 -> return Thread.currentThread().name.startsWith(
                "Firebase Blocking Thread #",
                false
            )

            // True off the main thread, false on it.
            3 -> return (!Looper.getMainLooper().isCurrentThread())

            5 -> (receiver as SearchViewModel).clearSelection()
            6 -> (receiver as SearchViewModel).run {
                val flow1 = uiState
                // Opening is skipped when search is already active, so a repeated call writes
                // nothing to the flow.
                if (!((flow1.value as SearchUiState).search.active)) {
                    val value = flow1.value as SearchUiState
                    val copy = value.search.copy(true)
                    if (copy !== value.search) {
                        val copy2 = value.copy(search = copy)
                        flow1.value = copy2
                    }
                }
            }

            7 -> (receiver as SearchViewModel).run {
                val flow1 = uiState
                // Closing does nothing unless search is active. Otherwise the search state is
                // copied with false, an empty string and an empty list.
                if ((flow1.value as SearchUiState).search.active) {
                    // The running search is cancelled and dropped before the search state is reset.
                    searchJob?.cancel(null)
                    searchJob = null
                    val value = flow1.value as SearchUiState
                    val copy = value.search.copy(false, "", emptyList())
                    if (copy !== value.search) {
                        val copy2 = value.copy(search = copy)
                        flow1.value = copy2
                    }
                }
            }

            else -> (receiver as SearchViewModel).run {
                // Any kind not matched above, 4 included, ends here. A query that trims to length
                // 0 is not stored, and "  cat " is saved as "cat".
                val value = ((uiState.value as SearchUiState).search.query as String).trim().toString()
                if (value.length != 0) {
                    addToHistory(value)
                }
            }
        }

        return Unit
    }
}
