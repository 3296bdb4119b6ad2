/*
 * A LinearLayoutManager whose smooth scrolls run through CenterSmoothScroller instead of the
 * default scroller. Both constructors only forward to the matching LinearLayoutManager
 * constructors, so it can be built from XML attributes or from code.
 */
package com.lantanor.kgspicker.kgsnavigationtabstrip

import scroller.CenterSmoothScroller
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager : LinearLayoutManager {
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // A fresh scroller is built on each call with the recycler view's context and gets its
        // target before startSmoothScroll runs it. The state argument is not used.
        val smoothScroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
