/*
 * ItemTouchHelper callback that lets the user long-press and drag rows to reorder them, with
 * swiping turned off. onMove swaps the same two positions in the adapter's items, its players and
 * AppState.instance.clips, then notifies the adapter of the move. When a drag ends,
 * onSelectedChanged refreshes the whole adapter through the host and resets
 * AppState.instance.dragState. If the RecyclerView is busy, that refresh is posted instead of run
 * at once. The casts require the owner to be a MergeAudioAdapter and this callback to be a
 * MergeAudioHost.
 */
package app.drag;

import app.dispatch.DispatchRunnable;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.mergeaudio.ItemViewHolder;
import app.mergeaudio.MergeAudioAdapter;
import app.mergeaudio.MergeAudioHost;

import app.video.editor.AppState;

import java.util.Collections;

public abstract class ListDragCallback extends ItemTouchHelper.Callback {

    public final DragAdapter owner;
    /**
     * Holds the last state passed to onSelectedChanged; 0 means no drag is in progress.
     */
    public int actionState;

    public ListDragCallback(DragAdapter context) {
        this.owner = context;
        this.actionState = 0;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After the superclass reset, the row's background is set to 0, which is fully
        // transparent, removing the highlight added when the drag began.
        super.clearView(recyclerView, viewHolder);
        ((ItemViewHolder) (DragViewHolder) viewHolder).itemView.setBackgroundColor(0);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 allows dragging UP and DOWN, and 48 allows swiping START and END; swipes still never
        // start, because isItemViewSwipeEnabled returns false.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        boolean z;
        try {
            DragAdapter context = this.owner;
            // Both positions are read before any swap, so all three lists use the same pair of
            // indices.
            int adapterPosition = viewHolder.getAdapterPosition();
            int adapterPosition2 = viewHolder2.getAdapterPosition();
            MergeAudioAdapter adapter = (MergeAudioAdapter) context;
            // All three lists must be swapped at the same indices, or the adapter rows, their
            // players and AppState.instance.clips fall out of line with each other.
            Collections.swap(adapter.items, adapterPosition, adapterPosition2);
            Collections.swap(adapter.players, adapterPosition, adapterPosition2);
            Collections.swap(AppState.instance.clips, adapterPosition, adapterPosition2);
            // Only the single move is signalled here; the full rebind happens when the drag ends.
            adapter.notifyItemMoved(adapterPosition, adapterPosition2);
            z = true;
        } catch (Exception unused) {
            // Any exception, for example an index out of range, makes the method return false,
            // which tells ItemTouchHelper the move did not happen.
            z = false;
        }
        return z;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int n) {
        this.actionState = n;
        // A nonzero state means a drag has started, so the row is highlighted until clearView
        // resets it.
        if (n != 0) {
            ((ItemViewHolder) (DragViewHolder) viewHolder).itemView.setBackgroundColor(-3355444);
        } else {
            MergeAudioHost list = (MergeAudioHost) this;
            RecyclerView recycler = list.activity.recyclerView;
            // RecyclerView rejects notifyDataSetChanged during layout or scrolling, so in those
            // cases a DispatchRunnable is posted instead of notifying now.
            if (recycler.isComputingLayout() || recycler.getScrollState() != 0) {
                list.activity.recyclerView.post(new DispatchRunnable(list, 18));
            } else {
                list.activity.adapter.notifyDataSetChanged();
            }
            // This reset runs at the end of every drag, whether the refresh ran at once or was
            // posted.
            AppState.instance.dragState = 0;
        }
        super.onSelectedChanged(viewHolder, n);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int n) {
        // With swiping disabled above, ItemTouchHelper starts no swipes; this body only rebinds
        // every row and removes nothing.
        viewHolder.getAdapterPosition();
        ((MergeAudioAdapter) this.owner).notifyDataSetChanged();
    }
}
