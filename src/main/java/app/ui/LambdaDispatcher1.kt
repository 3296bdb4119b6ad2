package app.ui

import app.media.MediaItem2
import app.media.SearchViewModel
import app.video.editor.AppState

/** A one-argument function whose work [kind] selects; [target] is what that kind works on. */
class LambdaDispatcher1(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        // The stored purchase flag becomes the view model's premium state, and the app's (the screens read it as
        // they open, before their own view model has heard the flag).
        1 -> {
            (target as BillingViewModel).isEnabled = (value as UserPreferences).isPurchased
            AppState.instance.isPro = value.isPurchased
        }
        // The item whose preview starts becomes the media picker's selection.
        13 -> (target as SearchViewModel).select(value as MediaItem2)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
