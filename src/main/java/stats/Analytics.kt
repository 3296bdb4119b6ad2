package stats

import analytics.EventDispatcher
import android.content.SharedPreferences
import android.preference.PreferenceManager
import app.context.AppContextHolder

object Analytics {
    /** Shortest time between two in-app review prompts. */
    private const val PROMPT_INTERVAL_MS = 7L * 24 * 60 * 60 * 1000

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext())

    /** How many times the app has been started, as SplashActivity counts them. */
    fun launchCount(): Int = prefs.getInt("APP_LAUNCH_COUNTER", 0)

    /** How often the in-app review prompt has been asked for. */
    fun getPromptCount(): Int = prefs.getInt("review_prompt_count", 0)

    /** When the review prompt was last asked for (epoch ms), 0 if never. */
    fun getLastPromptTime(): Long = prefs.getLong("review_prompt_time", 0L)

    fun hasPromptedRecently(): Boolean {
        val last = getLastPromptTime()
        return last != 0L && System.currentTimeMillis() - last < PROMPT_INTERVAL_MS
    }

    fun markPromptShown() {
        prefs.edit()
            .putInt("review_prompt_count", getPromptCount() + 1)
            .putLong("review_prompt_time", System.currentTimeMillis())
            .apply()
    }

    /** Logs what became of a daily reminder: its [stage], the feature it offered and what the user did. */
    fun logReminderEvent(stage: Int, feature: String, action: String, outcome: String, reason: String) {
        EventDispatcher.notifyEventProperties(
            "d1_reminder",
            mapOf("stage" to stage, "feature" to feature, "action" to action, "outcome" to outcome, "reason" to reason)
        )
    }
}
