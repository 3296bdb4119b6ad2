/*
 * Restarts the MediaPlayer each time playback completes, so the same media plays again in a loop.
 */
package app.ui;

import android.media.MediaPlayer;

public final class LoopOnCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}
