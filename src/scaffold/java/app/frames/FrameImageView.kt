// SCAFFOLD (lead's temporary, until helper F's real app/frames/FrameImageView lands): the members the strips call.
package app.frames

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

enum class FrameType { PROXY_FRAME, ACTUAL_FRAME }

class FrameImageView(context: Context) : ImageView(context) {
    var thumbState: FrameType? = null

    fun setFrame(bitmap: Bitmap, type: FrameType) {
        thumbState = type
        setImageBitmap(bitmap)
    }
}
