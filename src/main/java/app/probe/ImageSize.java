package app.probe;

import android.media.MediaFormat;

/**
 * What AudioInfoProvider.load found out about a video: length, frame size, rotation, sound, and its
 * video track (index, format, frame rate, and the time of its first frame when that is later than
 * 0, else -1); trackIndex is -1 when the track can't be read.
 */
public final class ImageSize {
    public long durationUs;
    public int width;
    public int height;
    public int rotation;
    public boolean hasAudio;
    public int trackIndex = -1;
    public MediaFormat format;
    public float frameRate = 30f;
    public long seekTime = -1;
}
