package app.video.editor;

import android.net.Uri;

/**
 * A video track of the edit (AppState.tracks): its source and the part of it used, in
 * microseconds; -1 marks a bound that was never set.
 */
public final class MediaClip {
    public Uri uri;
    public long startUs;
    public long endUs;
    public float volume = 1.0f;
}
