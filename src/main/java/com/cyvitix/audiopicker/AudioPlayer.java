package com.cyvitix.audiopicker;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.cyvitix.audiopicker.AddingMusic.AudioMediaPlayer;
import com.cyvitix.audiopicker.Extra.FadingProperty;

import app.listeners.MediaPreparedListener;

/**
 * Preview player of the picker: plays one track (a file, a recording or a streamed URL) and
 * reports start, progress and the end to its Communicator. stopPlaying pauses, so the next
 * startPlaying resumes where the track stopped; resetPlayer and releasePlayer drop the track.
 */
public class AudioPlayer {

    public interface Communicator {
        /** Position in percent of the track, or in ms when percents are off. */
        void setPlayProgress(int progress);

        /** Playback resumed: show the pause icon. */
        void setPauseImage();

        /** Playback stopped or ended: show the play icon. */
        void setPlayImage();

        /** The track has started playing for the first time. */
        void onPlayStarted();
    }

    private static final int PROGRESS_INTERVAL_MS = 100;

    /** True from the start request until the track pauses, ends or fails. */
    public boolean isPlaying;
    /** True once the track has started; it can then be resumed. */
    public boolean playStarted;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioMediaPlayer mediaPlayer;
    private boolean prepared;
    private Communicator communicator;
    private boolean percentToShow;
    private String path;
    private boolean streamed;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !isPlaying || !prepared) {
                return;
            }
            reportProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AudioPlayer(Context context) {
    }

    public void setCommunicator(Communicator communicator) {
        this.communicator = communicator;
    }

    public void setPercentToShow(boolean percentToShow) {
        this.percentToShow = percentToShow;
    }

    public void setFilepath(String path) {
        setSource(path, false);
    }

    public void setRecordFile(String path) {
        setSource(path, false);
    }

    public void setURLpath(String url) {
        setSource(url, true);
    }

    private void setSource(String path, boolean streamed) {
        if (path != null && path.equals(this.path) && streamed == this.streamed) {
            return;
        }
        resetPlayer();
        this.path = path;
        this.streamed = streamed;
    }

    /**
     * Resumes a started track; otherwise loads the source and starts it. A file is prepared at
     * once, so its duration is known when this returns; a URL is prepared in the background.
     */
    public void startPlaying(FadingProperty fadingProperty) {
        if (mediaPlayer != null && prepared && playStarted) {
            mediaPlayer.setAudioFadingProperty(fadingProperty);
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                onFailed();
                return;
            }
            isPlaying = true;
            if (communicator != null) communicator.setPauseImage();
            handler.post(progressTick);
            return;
        }
        releasePlayer();
        if (path == null) {
            return;
        }
        mediaPlayer = new AudioMediaPlayer();
        mediaPlayer.setAudioFadingProperty(fadingProperty);
        mediaPlayer.setOnCompletionListener(mp -> onCompleted());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            onFailed();
            return true;
        });
        isPlaying = true;
        try {
            mediaPlayer.setDataSource(path);
            if (streamed) {
                mediaPlayer.setOnPreparedListener(new MediaPreparedListener(this, 4));
                mediaPlayer.prepareAsync();
            } else {
                mediaPlayer.prepare();
                onPrepared();
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed();
        }
    }

    /** The prepared callback of a streamed track (MediaPreparedListener's player kind). */
    public static void onMediaPrepared(AudioPlayer player, MediaPlayer mediaPlayer) {
        player.onPrepared();
    }

    private void onPrepared() {
        prepared = true;
        // A pause asked for while the stream was loading keeps the track loaded but silent.
        if (!isPlaying) {
            return;
        }
        mediaPlayer.start();
        playStarted = true;
        if (communicator != null) communicator.onPlayStarted();
        handler.post(progressTick);
    }

    private void onCompleted() {
        isPlaying = false;
        handler.removeCallbacks(progressTick);
        if (communicator != null) {
            communicator.setPlayProgress(0);
            communicator.setPlayImage();
        }
    }

    private void onFailed() {
        releasePlayer();
        if (communicator != null) communicator.setPlayImage();
    }

    private void reportProgress() {
        if (communicator == null) return;
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (percentToShow) {
            communicator.setPlayProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        } else {
            communicator.setPlayProgress((int) position);
        }
    }

    /** Pauses the track; it stays loaded. */
    public void stopPlaying() {
        handler.removeCallbacks(progressTick);
        boolean wasPlaying = isPlaying;
        isPlaying = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (wasPlaying && communicator != null) communicator.setPlayImage();
    }

    /** Stops and unloads the track; the source stays set, so startPlaying plays it from the start. */
    public void resetPlayer() {
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        isPlaying = false;
        playStarted = false;
    }

    public void releasePlayer() {
        resetPlayer();
    }

    /** Length of the loaded track in ms, 0 before it is loaded. */
    public int getMusicDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getDuration() {
        return getDuration(true);
    }

    /** The track's length when total, else the position reached, in ms. */
    public long getDuration(boolean total) {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        return total ? mediaPlayer.getDuration() : mediaPlayer.getCurrentPosition();
    }
}
