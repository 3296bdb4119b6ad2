package display

import android.content.res.Resources

/** [dp] density-independent pixels in pixels of this device. */
fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
