package app.export.ui

/**
 * Where the save screen's share row sends the result. SaveEventHandler (kind 3) dispatches on the
 * ordinal, so the order is that of its branches.
 */
enum class ShareTarget {
    MORE,
    INSTAGRAM,
    YOUTUBE_SHORTS,
    YOUTUBE,
    WHATSAPP,
    TIKTOK,
    SNAPCHAT,
    FACEBOOK,
    TELEGRAM,
    MESSENGER,
    SIGNAL,
}
