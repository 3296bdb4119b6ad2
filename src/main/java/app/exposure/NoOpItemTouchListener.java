package app.exposure;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch listener on the timeline RecyclerView that never intercepts
 * touches; it only reads the event action.
 */
public final class NoOpItemTouchListener implements RecyclerView.OnItemTouchListener {

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        motionEvent.getAction();
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
    }

    @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        motionEvent.getAction();
    }
}
