/*
 * Wraps the platform video view so that each seek also moves a separately supplied MediaPlayer. On
 * API 26 and later that player seeks through the compat helper, and below that through its plain
 * seek. A completion listener is installed in the constructor, and a play/pause listener and the
 * player are set from outside.
 */
package com.cyvitix.addmusictovideos.widget;

import app.reminder.MediaPlayerCompat;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    public VideoCompletionListener videoCompletionListener;
    public MediaPlayer mediaPlayer;

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCompletionListener(new app.export.ui.VideoCompletionListener(this, 1));
    }

    @Override
    public final void seekTo(int i) {
        // The view's own seek runs first. The extra player is moved only when one has been set.
        super.seekTo(i);
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                MediaPlayerCompat.seekTo(mediaPlayer, i);
            } else {
                mediaPlayer.seekTo(i);
            }
        }
        getCurrentPosition();
    }

    @Override
    public final void start() {
        getCurrentPosition();
        super.requestFocus();
        super.start();
        getCurrentPosition();
        getCurrentPosition();
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setPrepared(boolean z) {
    }

    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
    }

    public void setPlayPauseListener(VideoCompletionListener videoCompletionListener) {
        this.videoCompletionListener = videoCompletionListener;
    }
}
