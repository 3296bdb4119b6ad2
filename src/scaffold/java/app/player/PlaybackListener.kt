// SCAFFOLD: the listener of PreviewPlayer that MediaPreparedListener kind 3 tells of the start (no file of that name
// is in the tree) until the job that plays it comes in.
package app.player

interface PlaybackListener {
    fun onPlayStarted()
}
