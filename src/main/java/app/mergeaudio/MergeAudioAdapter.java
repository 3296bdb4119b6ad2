/*
 * RecyclerView adapter for the reorderable list of audio clips, keeping players parallel to items,
 * so players.get(i) plays the clip shown at row i. Each bound row gets a play/pause click
 * listener, a delete click listener and a drag-handle touch listener, and its icon shows whether
 * its player is playing. createPlayers expects the newest item to be last, releasePlayers frees
 * every player, and pauseOthers rewinds and pauses all players but one.
 */
package app.mergeaudio;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.drag.DragAdapter;
import app.playback.PlaybackCompletionListener;
import app.video.editor.AppState;

import com.cyvitix.addmusictovideos.R;
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity;

import java.util.ArrayList;

public final class MergeAudioAdapter extends RecyclerView.Adapter<ItemViewHolder> implements DragAdapter {
    /**
     * Indexed like items; a slot may hold null, and binding and pausing skip null entries.
     */
    public ArrayList<MediaPlayer> players;
    public ArrayList<AudioItem> items;
    /**
     * Used as the Context when players are created.
     */
    public MergeAudioDragableActivity hostActivity;
    /**
     * Supplies the item touch helper that drag handles start drags through.
     */
    public MergeAudioDragableActivity dragActivity;

    /**
     * Releases each non-null player, nulls its slot, then empties the list; an exception is
     * printed and ends the walk, which skips the later players and the clear.
     */
    public final void releasePlayers() {
        int i = 0;
        while (true) {
            try {
                ArrayList arrayList = this.players;
                if (i < arrayList.size()) {
                    if (arrayList.get(i) != null) {
                        ((MediaPlayer) arrayList.get(i)).release();
                    }
                    arrayList.set(i, null);
                    i++;
                } else {
                    arrayList.clear();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Each call also sets a new completion listener on every player, so players must already hold
     * one entry per earlier item. Example: with 3 items and 2 players, i=2 appends the third
     * player; if players were shorter, get(i) throws for that index and the exception is printed.
     */
    public final void createPlayers() {
        int size = this.items.size();
        for (int i = 0; i < this.items.size(); i++) {
            int i2 = i + 1;
            try {
                // Only the last item gets a new player; earlier ones already exist
                if (i2 == size) {
                    // The clip URI's path is parsed again as a URI, so the player gets a path-only
                    // URI.
                    this.players.add(MediaPlayer.create(this.hostActivity, Uri.parse(AppState.instance.getClip(i).sourceUri.getPath())));
                }
                ArrayList arrayList = this.players;
                MediaPlayer mediaPlayer = (MediaPlayer) arrayList.get(i);
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewinds every non-null player except the one at pos and pauses it if it is playing; -1
     * matches no index, so every player is reset. Example: pos 1 with three players touches
     * indices 0 and 2 only.
     */
    public final void pauseOthers(int pos) {
        int i = 0;
        while (true) {
            ArrayList arrayList = this.players;
            if (i >= arrayList.size()) {
                return;
            }
            MediaPlayer mediaPlayer = (MediaPlayer) arrayList.get(i);
            if (pos != i && mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                if (mediaPlayer.isPlaying()) {
                    ((MediaPlayer) arrayList.get(i)).pause();
                }
            }
            i++;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        ItemViewHolder itemViewHolder2 = itemViewHolder;
        AudioItem audio = this.items.get(i);
        itemViewHolder2.titleText.setText(audio.title);
        String unknownTitle = itemViewHolder2.itemView.getContext().getString(R.string.unknown_artist);
        // A null subtitle or the literal text "null" falls back to the localized unknown-artist
        // string.
        if (audio.subtitle != null && !audio.subtitle.equals("null")) {
            unknownTitle = audio.subtitle;
        }
        // Example: number "3" and subtitle "Band" give "3 - Band".
        String fullInfo = audio.number + " - " + unknownTitle;
        itemViewHolder2.infoText.setText(fullInfo);

        // Both listeners keep the bind-time position i; mode 0 toggles playback and mode 1 deletes
        // the row.
        ItemClickListener clickListener = new ItemClickListener(this, i, 0);
        ImageView imageView = itemViewHolder2.playPauseImgView;
        imageView.setOnClickListener(clickListener);

        ItemClickListener listener2 = new ItemClickListener(this, i, 1);
        itemViewHolder2.deleteBtnImgView.setOnClickListener(listener2);

        ArrayList arrayList = this.players;
        // The icon is set only when this row has a player; otherwise it is left as is.
        if (arrayList != null && arrayList.size() > 0 && arrayList.size() > i && arrayList.get(i) != null) {
            if (((MediaPlayer) arrayList.get(i)).isPlaying()) {
                imageView.setImageResource(R.drawable.pause_icon_new);
            } else {
                imageView.setImageResource(R.drawable.play_icon_new);
            }
        }
        DragTouchListener dragListener = new DragTouchListener(this, itemViewHolder2);
        itemViewHolder2.dragHandle.setOnTouchListener(dragListener);
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_list_item_little, parent, false);
        return new ItemViewHolder(inflate);
    }
}
