package prompts

/**
 * What the save screen does once its interstitial is over (RatingPrompter.show); [kind] names the
 * screen that asked. The save screen goes on by itself, so nothing is left to do.
 */
class PromptLambda(private val kind: Int) : () -> Unit {
    override fun invoke() {}
}
