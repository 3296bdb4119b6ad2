/*
 * Single callback for the end of video playback. The video view stores it.
 */
package com.cyvitix.addmusictovideos.widget;

public interface VideoCompletionListener {
    void onVideoCompleted();
}
