// SCAFFOLD: the preview player whose prepared callback is MediaPreparedListener kind 3 (no file of that name is in
// the tree; the trim screens' PlaybackController plays the same part) until the job that plays it comes in.
package app.player

import app.progress.ProgressTicker

class PreviewPlayer(val listener: Any?) {
    var progressTicker: ProgressTicker? = null
}
