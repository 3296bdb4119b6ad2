/*
 * Callbacks for pausing, seeking to a position and releasing playback.
 */
package app.playback;

public interface PlaybackListener {
    void onPause2();

    void onSeekTo(long position, boolean updateDecoders, boolean seekAudio);

    void onRelease();
}
