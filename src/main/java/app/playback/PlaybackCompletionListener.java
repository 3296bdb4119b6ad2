package app.playback;

import android.media.MediaPlayer;

import app.mergeaudio.MergeAudioAdapter;

/**
 * A merge-screen row's preview has played to its end: the rows are bound again, so its button shows
 * play once more.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final MergeAudioAdapter adapter;

    public PlaybackCompletionListener(MergeAudioAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        adapter.notifyDataSetChanged();
    }
}
