package app.probe;

/** What AudioInfoProvider.load found out about a video: length, frame size, rotation, sound. */
public final class ImageSize {
    public long durationUs;
    public int width;
    public int height;
    public int rotation;
    public boolean hasAudio;
}
