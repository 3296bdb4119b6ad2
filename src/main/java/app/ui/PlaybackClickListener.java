/*
 * Click listener driving the MediaPlayer held by an Experimnt, with type choosing play or pause.
 */
package app.ui;

import android.view.View;

import com.cyvitix.Experimnt;

public final class PlaybackClickListener implements View.OnClickListener {
    public final int type;
    public final Experimnt experimnt;

    public PlaybackClickListener(Experimnt experimnt, int type) {
        this.type = type;
        this.experimnt = experimnt;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Type 0 starts playback only when not already playing, so repeated clicks leave a running
        // player alone.
        switch (this.type) {
            case 0:
                Experimnt experimnt = this.experimnt;
                if (experimnt.mediaPlayer.isPlaying()) {
                    return;
                }
                experimnt.mediaPlayer.start();
                return;
            // Every other type pauses only while playing; a click on an idle player does nothing.
            default:
                Experimnt experimnt2 = this.experimnt;
                if (experimnt2.mediaPlayer.isPlaying()) {
                    experimnt2.mediaPlayer.pause();
                    return;
                }
                return;
        }
    }
}
