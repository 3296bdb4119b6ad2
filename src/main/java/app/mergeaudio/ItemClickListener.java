/*
 * Click handler for one row of the merge-audio list, bound to a row position and a mode. Mode 0
 * switches that row's MediaPlayer between playing and paused, then rewinds and pauses every other
 * player and redraws the list. Any other mode releases and removes the row's player, drops the
 * clip from the shared app state and the row from the adapter's items, then rewinds and pauses all
 * remaining players.
 */
package app.mergeaudio;

import android.media.MediaPlayer;
import android.view.View;

import app.video.editor.AppState;

public final class ItemClickListener implements View.OnClickListener {
    public final int mode;
    public final MergeAudioAdapter adapter;
    public final int position;

    public ItemClickListener(MergeAudioAdapter mergeAudioAdapter, int i, int i2) {
        this.mode = i2;
        this.adapter = mergeAudioAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        MergeAudioAdapter mergeAudioAdapter = this.adapter;
        int i = this.position;
        switch (this.mode) {
            case 0:
                if (mergeAudioAdapter.players != null && mergeAudioAdapter.players.size() > 0) {
                    // With an out-of-range or null slot there is nothing to toggle, and the other
                    // players are left as they are.
                    if (mergeAudioAdapter.players.size() <= i || mergeAudioAdapter.players.get(i) == null) {
                        return;
                    }
                    if (!((MediaPlayer) mergeAudioAdapter.players.get(i)).isPlaying()) {
                        ((MediaPlayer) mergeAudioAdapter.players.get(i)).start();
                    } else {
                        ((MediaPlayer) mergeAudioAdapter.players.get(i)).pause();
                    }
                    mergeAudioAdapter.pauseOthers(i);
                    mergeAudioAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                try {
                    if (i < mergeAudioAdapter.players.size()) {
                        MediaPlayer player = (MediaPlayer) mergeAudioAdapter.players.get(i);
                        if (player != null) {
                            player.release();
                        }
                        // Removing the entry shifts later players down one index, so they stay
                        // aligned with items, which loses the same index below.
                        mergeAudioAdapter.players.set(i, null);
                        mergeAudioAdapter.players.remove(i);
                    }
                    AppState.instance.removeClipAt(i);
                    mergeAudioAdapter.items.remove(i);
                    mergeAudioAdapter.pauseOthers(-1);
                    mergeAudioAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception unused) {
                    return;
                }
        }
    }
}
