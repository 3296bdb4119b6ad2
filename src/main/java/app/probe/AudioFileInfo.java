package app.probe;

import android.media.MediaFormat;

/**
 * What AudioInfoProvider.prepareAudio found out about the first audio track of a file; durationUs
 * is -1 when the file has no audio track or its length is unknown.
 */
public final class AudioFileInfo {
    public long durationUs = -1;
    public int channelCount;
    public int sampleRate;
    /** Index of the track in the file, -1 without an audio track; format is that track's. */
    public int trackIndex = -1;
    public MediaFormat format;
}
