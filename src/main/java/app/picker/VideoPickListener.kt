package app.picker

/**
 * Receives the path of the video the user picked (a private copy, or the file itself when it was
 * opened directly). MathUtils.launchVideoPicker keeps it until SystemVideoPickerActivity hands the
 * path on.
 */
interface VideoPickListener {
    fun routeSelectedVideo(videoPath: String)
}
