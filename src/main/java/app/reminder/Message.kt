/*
 * Carries a reminder's target edit action, reason key and display text.
 */
package app.reminder

import actions.EditAction

data class Message(
    val route: EditAction,
    val reason: String,
    val title: String,
    val body: String
)
