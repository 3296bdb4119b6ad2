// SCAFFOLD: stands for src/main/java/app/audio/AsyncAudioItem.java until it builds (it needs the
// native resampler and the player's decode classes). Holds what AppState.applyClip puts in an
// audio item of a composition, which is what AudioExporter renders.
package app.audio;

import android.content.Context;
import android.net.Uri;

public final class AsyncAudioItem {
    public final Context context;
    public final Uri uri;
    public final int sampleRate;
    /** Part of the source used, in microseconds; -1 for "from the start" and "to the end". */
    public long startUs = -1;
    public long endUs = -1;
    public long durationUs;
    /** Where the item starts in the composition, in microseconds. */
    public long timelineStartUs;
    public float volume = 1.0f;
    public boolean fadeIn;
    public boolean fadeOut;

    public AsyncAudioItem(Context context, Uri uri, int sampleRate) {
        this.context = context;
        this.uri = uri;
        this.sampleRate = sampleRate;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }
}
