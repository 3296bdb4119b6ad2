package app.media

import android.os.CancellationSignal
import kotlinx.coroutines.CompletionHandler

/** Cancels the media queries' [signal] once the load's job completes (kind 0). */
class CancelSignalHandler(val signal: CancellationSignal, val kind: Int) : CompletionHandler {
    override fun invoke(cause: Throwable?) {
        signal.cancel()
    }
}
