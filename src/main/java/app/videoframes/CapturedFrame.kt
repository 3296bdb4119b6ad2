package app.videoframes

import android.graphics.Bitmap

/** A decoded thumbnail: its picture and the thumbnail slot ([FrameRequest.index]) it was asked for. */
class CapturedFrame(@JvmField val bitmap: Bitmap, @JvmField val index: Int)
