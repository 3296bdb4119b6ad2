package app.export.ui

/**
 * A "try another feature" tile of the save screen (ExploreItem). SaveEventHandler (kind 4) opens
 * the feature by ordinal, so the order is that of its branches.
 */
enum class EditMode {
    CUT_VIDEO,
    CUT_AUDIO,
    SLOW_MOTION,
    MERGE_AUDIO,
    EXTRACT_AUDIO,
}
