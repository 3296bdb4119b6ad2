// SCAFFOLD: stands for src/main/java/app/reel/ReelController.kt (the editors' thumbnail reel, with app/reel/* and the
// frame pieces still out of the build); the members the slow-motion screen calls. The real class has no members
// for the zoom gestures the screen passes on (onTouchStarted, onTouchEnded, onFlingStopped): they are the screen's.
// release() is also what DelegateHolder (the extractor's leave) calls.
package app.reel

class ReelController {
    fun release() {}

    fun setTrimRange(start: Long, end: Long) {}

    fun splitSegmentAt(splitMs: Long) {}

    fun seekTo(position: Long) {}

    fun onTouchStarted() {}

    fun onTouchEnded() {}

    fun onFlingStopped() {}
}
