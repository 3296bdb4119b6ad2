package com.cyvitix.addmusictovideos.widget

/**
 * Hears the AI editor's timeline being scrolled by the user: the strip's scroll view tells it as a
 * [ScrollViewListener] (a touch starts the scroll, each move changes it, the scroll view at rest stops it).
 */
interface TimelineScrollListener : ScrollViewListener {
    fun onScrollStarted()

    fun onScrollChanged()

    fun onScrollStopped()

    override fun onTouchDown() = onScrollStarted()

    override fun onScrollProgress() = onScrollChanged()

    override fun onIdle() = onScrollStopped()

    override fun onScrollPrepare() {}

    override fun onGestureEnd() {}

    override fun onScaleBegin() {}

    override fun onScaleUpdate() {}
}
