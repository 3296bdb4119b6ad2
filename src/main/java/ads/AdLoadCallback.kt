package ads

/** Receives the result of an app-open ad load and hands it to [target]. */
class AdLoadCallback(private val target: CallbackDispatcher, private val kind: Int) {
    /** A loaded ad: [show] puts it on screen and runs its argument once the ad is closed. */
    fun onAdLoaded(show: (onClosed: Runnable) -> Unit) = target.onAdLoaded(show)

    fun onAdFailedToLoad(reason: String) = target.onAdFailed(reason)
}
