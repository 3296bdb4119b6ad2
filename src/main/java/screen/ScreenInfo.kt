package screen

/** The feature the user is in: set when a landing tool is chosen, read by the events it leads to. */
object ScreenInfo {
    var selectedFeature: String? = null
}
