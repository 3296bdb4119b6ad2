package app.media;

import android.content.Context;
import android.net.Uri;

/**
 * A media source of a composition, decoded on its own thread: the audio items and the video
 * decoders. uri is the file being decoded; an audio item that plays a list of clips moves it on.
 */
public abstract class VideoItem {
    public final Context context;
    public Uri uri;

    protected VideoItem(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
