package app.audio;

import android.media.MediaPlayer;
import android.media.audiofx.LoudnessEnhancer;

/**
 * Volume above 100 % for one audio session: a LoudnessEnhancer on the session raises the output by
 * the part of the gain above 1.0 (a gain of 1.5 adds 20 log10(1.5) dB). Where the device gives no
 * enhancer the gain stops at 1.0.
 */
public final class AudioGainController {
    private LoudnessEnhancer enhancer;
    private float gain = 1f;

    public AudioGainController(int audioSessionId) {
        try {
            enhancer = new LoudnessEnhancer(audioSessionId);
            enhancer.setEnabled(true);
        } catch (RuntimeException e) {
            enhancer = null;
        }
    }

    public float getGain() {
        return gain;
    }

    /** The wanted level, 1.0 being the player's full volume. */
    public void setGain(float gain) {
        this.gain = gain;
        applyGain();
    }

    /** Hands the level to the enhancer: millibels for the part above 1.0, none below. */
    public void applyGain() {
        LoudnessEnhancer current = enhancer;
        if (current == null) {
            return;
        }
        int millibels = gain > 1f ? Math.round((float) (2000 * Math.log10(gain))) : 0;
        try {
            current.setTargetGain(millibels);
        } catch (RuntimeException ignored) {
        }
    }

    public void release() {
        if (enhancer != null) {
            enhancer.release();
            enhancer = null;
        }
    }

    /**
     * Plays [player] at [volume] (0..2) times [fade] (0..1): the player takes the part up to 1.0,
     * scaled by the fade, and [effect] the part above.
     */
    public static void applyGain(MediaPlayer player, AudioGainController effect, float volume, float fade) {
        float level = Math.min(volume, 1f) * fade;
        player.setVolume(level, level);
        if (effect != null) {
            effect.setGain(volume);
        }
    }
}
