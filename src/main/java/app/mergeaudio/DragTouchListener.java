/*
 * Touch listener for one list row's drag handle: on a finger-down it sets the shared drag state to
 * 1 and asks the drag activity's item touch helper to start dragging this row's holder.
 */
package app.mergeaudio;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;

import app.video.editor.AppState;

public final class DragTouchListener implements View.OnTouchListener {
    public final MergeAudioAdapter adapter;
    public final ItemViewHolder holder;

    public DragTouchListener(MergeAudioAdapter mergeAudioAdapter, ItemViewHolder itemViewHolder) {
        this.adapter = mergeAudioAdapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
            AppState.instance.dragState = 1;
            adapter.dragActivity.itemTouchHelper.startDrag(holder);
        }
        // Returning false leaves the touch unconsumed, so the view's other handling still receives
        // it.
        return false;
    }
}
