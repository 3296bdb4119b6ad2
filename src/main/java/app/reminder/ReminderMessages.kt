/*
 * Chooses the title and body of a reminder from what the user last did in the app. buildMessage
 * reads the last recorded action from ReminderStats and the last feature name from the
 * "d1_reminder_prefs" preferences. When both fit a known case, it returns a "finish_it" or
 * "do_it_again" message for that feature. Otherwise it picks a feature from routes using a stored
 * index and returns a "discover" message. All text comes from textsByRoute, whose string resources
 * are resolved through the Context passed in.
 */
package app.reminder

import android.content.Context
import com.cyvitix.addmusictovideos.R
import stats.ReminderStats
import actions.EditAction

object ReminderMessages {
    /**
     * Returns a Message with resolved strings, or null when the chosen feature has no text entry
     * for the chosen reason.
     */
    fun buildMessage(context: Context): Message? {
        // Recorded action string; only "opened" and "exported" lead to a feature-specific message.
        val lastAction = ReminderStats.lastAction(context)
        // The stored feature name is turned into an EditAction, and reading it yields null when
        // the key is absent. A null lastRoute sends the code to the discover branch.
        val lastRoute = EditAction.parse(
            context.applicationContext
                .getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE)
                .getString("last_feature", null)
        )
        // For example, with ADD_MUSIC as the last feature, "opened" gives "finish_it" and
        // "exported" gives "do_it_again". Any other action, or no route, gives null, which falls
        // through to discover.
        val reasonKey = when {
            lastRoute == null -> null
            lastAction == "opened" -> "finish_it"
            lastAction == "exported" -> "do_it_again"
            else -> null
        }
        // The lastRoute check follows from reasonKey already, but it lets the compiler smart-cast
        // lastRoute to non-null for the lookup and the Message.
        return if (reasonKey != null && lastRoute != null) {
            // This return exits buildMessage with null, not just this branch, when the feature has
            // no entry. It does not fall back to a discover message.
            val textRes = textsByRoute[lastRoute]?.get(reasonKey) ?: return null
            Message(
                route = lastRoute,
                reason = reasonKey,
                title = context.getString(textRes.titleRes),
                body = context.getString(textRes.bodyRes)
            )
        } else {
            // suggest_index defaults to 0, so with nothing stored the suggestion is ADD_MUSIC.
            val index = context.applicationContext
                .getSharedPreferences("d1_reminder_prefs", Context.MODE_PRIVATE)
                .getInt("suggest_index", 0)
            // mod keeps the result in 0..2 even for negative or large values: 4 gives 1
            // (DE_NOISE), and -1 gives 2 (EXTRACT_AUDIO).
            val route = routes[index.mod(routes.size)]
            // Each entry in routes has a "discover" text, so with the lists as written this null
            // return is not reached.
            val textRes = textsByRoute[route]?.get("discover") ?: return null
            Message(
                route = route,
                reason = "discover",
                title = context.getString(textRes.titleRes),
                body = context.getString(textRes.bodyRes)
            )
        }
    }

    /**
     * Features in the discover rotation. Their order fixes which index selects which feature, so
     * reordering changes what a stored suggest_index points at.
     */
    val routes = listOf(
        EditAction.ADD_MUSIC,
        EditAction.DE_NOISE,
        EditAction.EXTRACT_AUDIO
    )

    /**
     * For each feature, maps a reason key to its title and body resources. The keys must match the
     * literals in buildMessage exactly. Features listed here but not in routes can only appear
     * through the last-feature path.
     */
    val textsByRoute: Map<EditAction, Map<String, StringRes>> = mapOf(
        EditAction.ADD_MUSIC to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_music_discover_title,
                R.string.reminders_feature_music_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_music_again_title,
                R.string.reminders_feature_music_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_music_finish_title,
                R.string.reminders_feature_music_finish_body
            )
        ),
        EditAction.DE_NOISE to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_cleanup_discover_title,
                R.string.reminders_feature_cleanup_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_cleanup_again_title,
                R.string.reminders_feature_cleanup_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_cleanup_finish_title,
                R.string.reminders_feature_cleanup_finish_body
            )
        ),
        EditAction.EXTRACT_AUDIO to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_audio_discover_title,
                R.string.reminders_feature_audio_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_audio_again_title,
                R.string.reminders_feature_audio_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_audio_finish_title,
                R.string.reminders_feature_audio_finish_body
            )
        ),
        EditAction.CUT_VIDEO to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_clip_discover_title,
                R.string.reminders_feature_clip_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_clip_again_title,
                R.string.reminders_feature_clip_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_clip_finish_title,
                R.string.reminders_feature_clip_finish_body
            )
        ),
        EditAction.CUT_AUDIO to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_trim_discover_title,
                R.string.reminders_feature_trim_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_trim_again_title,
                R.string.reminders_feature_trim_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_trim_finish_title,
                R.string.reminders_feature_trim_finish_body
            )
        ),
        EditAction.MERGE_AUDIO to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_merge_discover_title,
                R.string.reminders_feature_merge_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_merge_again_title,
                R.string.reminders_feature_merge_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_merge_finish_title,
                R.string.reminders_feature_merge_finish_body
            )
        ),
        EditAction.SLOW_MOTION to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_slow_discover_title,
                R.string.reminders_feature_slow_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_slow_again_title,
                R.string.reminders_feature_slow_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_slow_finish_title,
                R.string.reminders_feature_slow_finish_body
            )
        ),
        EditAction.AI_EFFECTS to mapOf(
            "discover" to StringRes(
                R.string.reminders_feature_effects_discover_title,
                R.string.reminders_feature_effects_discover_body
            ),
            "do_it_again" to StringRes(
                R.string.reminders_feature_effects_again_title,
                R.string.reminders_feature_effects_again_body
            ),
            "finish_it" to StringRes(
                R.string.reminders_feature_effects_finish_title,
                R.string.reminders_feature_effects_finish_body
            )
        )
    )
}
