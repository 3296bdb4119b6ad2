/*
 * Routes a decoded bitmap to a FrameImageView and tags it as a proxy or an actual frame, based on
 * the boolean flag. The mode decides how the flag is read and what is returned: modes 0 and 1
 * return null, and every other mode returns Unit.
 */
package app.audio.extract

import android.graphics.Bitmap
import app.frames.FrameImageView
import app.frames.FrameType

/**
 * Receives a decoded frame and shows it on [imageView] as a proxy or an actual
 * frame; [mode] selects how the boolean flag maps to the frame type.
 */
class FrameCallback(
    val imageView: FrameImageView,
    val mode: Int,
) : Function2<Bitmap, Boolean, Any?>
{
    override fun invoke(p0: Bitmap, p1: Boolean): Any? {
        // Modes 0, 2 and any other value read true as an actual frame and false as a proxy.
        when (mode) {
            0 -> {
                val bitmap = p0
                val isActual = p1
                if (!isActual) {
                    imageView.setFrame(bitmap, FrameType.PROXY_FRAME)
                } else {
                    imageView.setFrame(bitmap, FrameType.ACTUAL_FRAME)
                }
                return null
            }
            1 -> {
                val bitmap = p0
                val isProxy = p1
                // Mode 1 reads the flag the other way round: true shows the bitmap as PROXY_FRAME
                // and false as ACTUAL_FRAME.
                if (isProxy) {
                    imageView.setFrame(bitmap, FrameType.PROXY_FRAME)
                } else {
                    imageView.setFrame(bitmap, FrameType.ACTUAL_FRAME)
                }
                return null
            }
            2 -> {
                val it = p0
                val isReal = p1
                if (isReal) {
                    imageView.setFrame(it, FrameType.ACTUAL_FRAME)
                } else {
                    imageView.setFrame(it, FrameType.PROXY_FRAME)
                }
                // From here on the result is Unit instead of null; the frame placement matches
                // mode 0.
                return Unit
            }
            else -> {
                val it = p0
                val isActual = p1
                if (isActual) {
                    imageView.setFrame(it, FrameType.ACTUAL_FRAME)
                } else {
                    imageView.setFrame(it, FrameType.PROXY_FRAME)
                }
                return Unit
            }
        }
    }
}
