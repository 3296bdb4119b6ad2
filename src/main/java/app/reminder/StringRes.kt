package app.reminder

/** The title and body strings of one reminder text. */
data class StringRes(val titleRes: Int, val bodyRes: Int)
