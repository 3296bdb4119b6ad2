/*
 * One gesture listener serves two kinds of target, chosen by mode. Mode 0 casts the target to
 * TouchScrollHelper and stores the double-tap position on it. Mode 1 casts it to
 * VideoReelItemOverlay and finds which segment a single tap hit. It lays the segments end to end
 * from x = 0, each as wide as its playback duration in pixels. A target that doesn't match its
 * mode fails the cast with ClassCastException, and any other mode falls back to the default
 * handling.
 */
package com.cyvitix.addmusictovideos.widget

import android.view.GestureDetector
import android.view.MotionEvent

import editor.SegmentSelectCallback
import app.reel.OptionsViewHolder

import kgs.com.videoreel.models.ReelVideoInfo
import kgs.com.videoreel.view.VideoReelItemOverlay

class ReelGestureListener(val target: Any, val mode: Int) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                val owner = target as TouchScrollHelper
                owner.downX = e.x
                owner.downY = e.y
                owner.pointerState = 1
                return true
            }
            else -> return super.onDoubleTap(e)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        when (mode) {
            1 -> {
                val overlay = target as VideoReelItemOverlay
                val x = e.x
                val y = e.y
                var left = 0
                overlay.segmentInfos.forEach {
                    // A segment's pixel width is its duration divided by msPerPixel, then by
                    // speed, so faster segments are narrower; for example 0 to 3000 ms at 10 ms
                    // per pixel and speed 2 gives 300 / 2 = 150 px.
                    val segmentWidth = ((it.endTime - it.startTime) / ReelVideoInfo.msPerPixel) / it.speed
                    // Both bounds are inclusive and the loop never stops early, so a tap exactly
                    // on a boundary matches both neighbours and the later segment is the one left
                    // selected.
                    if (e.x <= left+(segmentWidth) && e.x >= left) {
                        val callback = overlay.callback
                        if (callback != null) {
                            val selectCallback = callback as SegmentSelectCallback
                            val videoInfo = selectCallback.videoInfo as ReelVideoInfo
                            videoInfo.selectedSegment = it
                            val reelController = (selectCallback.holder as OptionsViewHolder).controller
                            if (reelController != null) {
                                val segments = videoInfo.splitSegments
                                // The index is -1 when the list is empty, and also when indexOf
                                // does not find the selected segment.
                                val selectedsegIndex =
                                    if (segments.size > 0) segments.indexOf(videoInfo.selectedSegment) else -1
                                reelController.listener?.onSegment(it, selectedsegIndex)
                            }
                        }
                        overlay.selectedSegment = it
                        overlay.invalidate()
                    }
                    // The running left edge is truncated to Int at every step, so any fractional
                    // part of a width is dropped.
                    left = (left + segmentWidth).toInt()
                }
                // Mode 1 consumes the tap even when it falls past the last segment and nothing is
                // selected.
                return true
            }
            else -> return super.onSingleTapUp(e)
        }
    }
}
