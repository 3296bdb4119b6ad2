package app.export.ui

/**
 * The landing screen's tools as AppState.toolMode numbers them (MainActivity sets it when a tool is
 * chosen); SaveActionHandler (kind 4) opens the last one again. Any other number is add music (1).
 */
object TransformationType {
    const val EXTRACT_AUDIO = 2
    const val CUT_AUDIO = 3
    const val CUT_VIDEO = 4
    const val MERGE_AUDIO = 5
    const val SLOW_MOTION = 7
    const val AI_EFFECTS = 8
}
