/*
 * Callback that draws onto a canvas for one child view of a RecyclerView, given the list's state.
 */
package app.ui.decoration;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemDecorationDrawer {

    void onDraw(Canvas canvas, View child, RecyclerView parent, RecyclerView.State state);
}
