/*
 * Spaces the items of a two-column RecyclerView grid by setting per-item offsets, giving each
 * outer edge a full gap and each side facing the middle a half gap.
 */
package com.cyvitix.audiopicker;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

// for grid recyclerview horizontal margin
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int spaceVertical) {
        this.space = spaceVertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        parent.getLayoutManager();
        // When the RecyclerView has margin layout params, any non-zero margins are reset to zero.
        if (parent.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (layoutParams.leftMargin != 0 || layoutParams.topMargin != 0
                    || layoutParams.rightMargin != 0 || layoutParams.bottomMargin != 0) {
                layoutParams.setMargins(0, 0, 0, 0);
                // setLayoutParams requests a new layout, and the non-zero check above keeps this
                // from repeating on every offset pass.
                parent.setLayoutParams(layoutParams);
            }
        }
        outRect.left = space / 2;
        outRect.right = space / 2;
        // Only the bottom gets the gap, so rows are never spaced twice.
        outRect.bottom = space;
        outRect.top = 0;

        // for decorating two items of the recycler view
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            outRect.left = space;
            outRect.right = outRect.left / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
    }
}
