package com.cyvitix.addmusictovideos.widget

/** Hears the AI editor's timeline being scrolled by the user. */
interface TimelineScrollListener {
    fun onScrollStarted()

    fun onScrollChanged()

    fun onScrollStopped()
}
