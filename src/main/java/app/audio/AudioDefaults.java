package app.audio;

/** Audio format of the app's mixes: the rate compositions and exports render at. */
public final class AudioDefaults {
    public static final int sampleRate = 44100;

    private AudioDefaults() {
    }
}
