package app.ui

/** A one-argument function whose work [kind] selects; [target] is what that kind works on. */
class LambdaDispatcher1(val target: Any?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        // The stored purchase flag becomes the view model's premium state.
        1 -> (target as BillingViewModel).isEnabled = (value as UserPreferences).isPurchased
        else -> throw IllegalArgumentException("kind $kind")
    }
}
