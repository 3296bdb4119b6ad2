package app.video.editor;

import android.net.Uri;

/**
 * An audio clip of the edit (AppState.clips): the file played ([uri]), the file it came from, the
 * processed file that replaced it, the part used and where it starts on the timeline (all in
 * microseconds, -1 when never set), fades, volume, its name, and whether the files are the app's
 * own copies that may be deleted with it.
 */
public final class ClipSegment {
    public Uri uri;
    public Uri sourceUri;
    public Uri processedUri;
    /** The de-noised rendering of the clip, once made; exports use it in place of [uri]. */
    public Uri denoisedUri;
    public long startUs;
    public long endUs;
    public long timelineStartUs;
    public boolean fadeIn;
    public boolean fadeOut;
    public float volume;
    public String name;
    public boolean copied;
    // The AI editor's de-noise switch for this clip.
    public boolean denoise;
    // What the track trimmer adds to a selection under a second to make it last one (it stores it on save).
    public long paddingUs;
}
