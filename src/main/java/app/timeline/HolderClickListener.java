/*
 * Click handler that plays the item at the holder's current adapter position.
 */
package app.timeline;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class HolderClickListener implements View.OnClickListener {
    public final TimelineAdapter owner;
    public final RecyclerView.ViewHolder holder;

    public HolderClickListener(TimelineAdapter owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at click time, so it follows items moved or inserted since binding.
        int p = holder.getBindingAdapterPosition();
        owner.playPosition(p);
    }
}
