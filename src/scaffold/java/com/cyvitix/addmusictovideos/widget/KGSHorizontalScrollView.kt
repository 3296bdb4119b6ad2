// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/widget/KGSHorizontalScrollView.java (the editors'
// timeline scroller) until it builds; UiTaskRunnable (kind 5) scrolls it.
package com.cyvitix.addmusictovideos.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

class KGSHorizontalScrollView(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs)
