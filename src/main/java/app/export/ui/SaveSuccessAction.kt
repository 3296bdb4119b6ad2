package app.export.ui

/**
 * A share the user tapped on the save screen before the export had finished; SaveActivity runs it
 * once the output exists (performPendingSuccessAction).
 */
enum class SaveSuccessAction {
    SAVE_SUCCESS_ACTION_NONE,
    SAVE_SUCCESS_ACTION_FACEBOOK,
    SAVE_SUCCESS_ACTION_FACEBOOK_STORIES,
    SAVE_SUCCESS_ACTION__INSTAGRAM,
    SAVE_SUCCESS_ACTION_TIKTOK,
    SAVE_SUCCESS_ACTION_YOUTUBE,
    SAVE_SUCCESS_ACTION_WHATSAPP,
    SAVE_SUCCESS_ACTION_SNAPCHAT,
    SAVE_SUCCESS_ACTION_TELEGRAM,
    SAVE_SUCCESS_ACTION_SIGNAL,
    SAVE_SUCCESS_ACTION_MESSENGER,
    SAVE_SUCCESS_ACTION_MORE,
}
