/*
 * Item decoration that sets each item's offsets by adapter position. On phones the first item
 * keeps its own padding, while middle items are pulled left by edgePadding to overlap their
 * neighbour; tablets zero the first item's sides and also pull the last item left.
 */
package kgs.com.promobannerlibrary;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeDecorator extends RecyclerView.ItemDecoration {

    private final boolean isTablet;
    private int edgePadding;

    public EdgeDecorator(int edgePadding, boolean isTablet) {
        this.edgePadding = edgePadding;
        this.isTablet = isTablet;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int itemCount = state.getItemCount();
        final int itemPosition = parent.getChildAdapterPosition(view);

        // no need Edge Decoration when itemPosition doesn't exist
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        if (itemPosition == 0) { // left-edge
            if (isTablet) {
                outRect.set(0, view.getPaddingTop(),
                        0, view.getPaddingBottom());


            } else {
                outRect.set(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getPaddingRight(), view.getPaddingBottom());
            }

        } else if (itemCount > 0 && itemPosition == itemCount - 1) { // right-edge

            if (isTablet) {
                outRect.set(-edgePadding, view.getPaddingTop(),
                        view.getPaddingRight(), view.getPaddingBottom());
            }

        } else { // middle

            // A negative left offset shifts the item left: with edgePadding 20, each middle item
            // starts 20 px earlier and overlaps the previous item by that much.
            outRect.set(-edgePadding, view.getPaddingTop(),
                    view.getPaddingRight(), view.getPaddingBottom());

        }
    }
}
