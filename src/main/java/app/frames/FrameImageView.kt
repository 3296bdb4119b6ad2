package app.frames

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.widget.AppCompatImageView

/** A slot of a frame strip (the extractor's thumbnails): shows a decoded frame and tells which kind it is ([thumbState]). */
class FrameImageView(context: Context) : AppCompatImageView(context) {
    var thumbState: FrameType? = null

    fun setFrame(bitmap: Bitmap, type: FrameType) {
        thumbState = type
        setImageBitmap(bitmap)
    }
}
