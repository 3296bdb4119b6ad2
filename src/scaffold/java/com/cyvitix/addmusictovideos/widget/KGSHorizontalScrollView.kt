// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/widget/KGSHorizontalScrollView.java (the editors'
// timeline scroller) until it builds; UiTaskRunnable (kind 5) scrolls it, the slow-motion screen listens to it and
// resets its zoom. It tells the listener of no gesture.
package com.cyvitix.addmusictovideos.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class KGSHorizontalScrollView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {
    private var scrollViewListener: ScrollViewListener? = null
    // The touch tracking the editor's timeline resets when a drag or a scroll ends.
    @Volatile @JvmField var scrollTimestamp = -1L
    @Volatile @JvmField var scrollStarted = false
    @Volatile @JvmField var touchDown = false
    @Volatile @JvmField var dragging = false

    fun setScrollViewListener(listener: ScrollViewListener?) {
        scrollViewListener = listener
    }

    companion object {
        @JvmField var currentScale = 1.0f
        @JvmField var initialScale = -1.0f
    }
}
