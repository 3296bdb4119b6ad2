/*
 * Responds to MediaPlayer preparation on two screens, and the mode sets how the held activity is
 * cast: 0 for the video-to-audio extractor, anything else for the video trim screen. Both paths
 * set gain through AudioGainController.applyGain, push the current volume value into a UI control
 * and finish with onVideoCompleted. If the mode does not match the activity's type, the cast
 * throws ClassCastException.
 */
package app.audio.extract;

import android.media.MediaPlayer;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity;

import app.audio.AudioGainController;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;
    public final AppCompatActivity activity;

    public PreparedListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        switch (mode) {
            case 0:
                onExtractorPrepared((VideoToAudioExtractorActivity) activity, mediaPlayer);
                break;
            default:
                onTrimPrepared((VideoTrimActivity) activity, mediaPlayer);
                break;
        }
    }

    private static final void onExtractorPrepared(VideoToAudioExtractorActivity activity, MediaPlayer mediaPlayer) {
        // The prepared player is muted on both channels. The gain below is applied to
        // activity.mediaPlayer, and only if that field is set.
        mediaPlayer.setVolume(0.0f, 0.0f);

        activity.binding.labelTwo.setMediaPlayer(mediaPlayer);

        MediaPlayer player = activity.mediaPlayer;
        if (player != null) {
            // The volume is a ratio. A volumePercent of 80 with volumeScale 100 gives 0.8. The
            // float cast avoids integer division, which would give 0.
            float volume = (float) activity.volumePercent / activity.volumeScale;
            float feedback = 1.0f;

            AudioGainController.applyGain(player, activity.audioEffect, volume, feedback);
        }

        activity.binding.secondView.setProgress(activity.volumePercent);
        activity.onVideoCompleted();
    }

    private static final void onTrimPrepared(VideoTrimActivity activity, MediaPlayer mediaPlayer) {
        activity.mediaPlayer = mediaPlayer;

        // Any earlier AudioGainController is released and cleared before a new one is built for
        // this player's audio session, so only one is held at a time.
        AudioGainController existingGain = activity.backgroundTask;
        if (existingGain != null) {
            existingGain.release();
            activity.backgroundTask = null;
        }

        MediaPlayer player = activity.mediaPlayer;
        int sessionId = player.getAudioSessionId();
        AudioGainController newGain = new AudioGainController(sessionId);

        activity.backgroundTask = newGain;

        MediaPlayer targetPlayer = activity.mediaPlayer;
        // Same ratio as the extractor path: a seekBarOffset of 50 over a precision of 100 gives
        // 0.5.
        float gain = (float) activity.seekBarOffset / activity.precision;
        float feedback = 1.0f;

        AudioGainController.applyGain(targetPlayer, newGain, gain, feedback);

        // The first thumb of thumbSlider is set to seekBarOffset, so the slider shows the gain
        // just applied.
        activity.thumbSlider.getThumb(0).setValue(activity.seekBarOffset);
        activity.onVideoCompleted();
    }
}
