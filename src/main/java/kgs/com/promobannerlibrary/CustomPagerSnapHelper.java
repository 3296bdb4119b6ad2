/*
 * Extends PagerSnapHelper to move the target view's start by a fixed offset and to report each
 * chosen snap position to a SnapListener.
 */
package kgs.com.promobannerlibrary;

import android.view.View;

import debug.DebugTraceUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

class CustomPagerSnapHelper extends PagerSnapHelper {

    private OrientationHelper orientationHelper;
    private int totalWidth;
    private int itemWidth;
    private SnapListener snapListener;

    public CustomPagerSnapHelper(OrientationHelper orientationHelper, int totalWidth, int itemWidth, SnapListener snapListener) {
        this.orientationHelper = orientationHelper;
        this.totalWidth = totalWidth;
        this.itemWidth = totalWidth;
        this.snapListener = snapListener;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        targetView.getVerticalScrollbarPosition();
        DebugTraceUtils.trace();
        int[] out = new int[2];
        // The offset subtracts half of (totalWidth - itemWidth). The constructor stores totalWidth
        // in itemWidth as well, so that term is 0 and the distance equals the target's decorated
        // start. out[1] stays 0, so there is no vertical snap movement.
        out[0] = orientationHelper.getDecoratedStart(targetView) - ((totalWidth - itemWidth) / 2);
        return out;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {

        // The listener receives the position exactly as super returns it, including
        // RecyclerView.NO_POSITION when no target is found.
        int snapped = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);

        if (snapListener != null) {
            snapListener.onSnapped(snapped);
        }

        return snapped;
    }

    public void setSnapListener(SnapListener snapListener) {
        this.snapListener = snapListener;
    }

    public interface SnapListener {
        void onSnapped(int snapPosition);
    }

}
