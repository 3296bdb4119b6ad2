package app.exposure;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.MotionEventCompat;

import com.cyvitix.addmusictovideos.activities.videotrim.CustomLinearLayoutManager;

/**
 * Dispatches raw touches on an AI-effect row to the long-press and tap
 * gesture detectors above. On release (UP/CANCEL) it also ends the
 * current drag session and tells the fragment to commit whatever
 * effect span was being previewed.
 */
public final class AiEffectTouchListener implements View.OnTouchListener {
    public final AiEffectAdapter adapter;
    public final GestureDetectorCompat longPressDetector;
    public final GestureDetectorCompat tapDetector;

    public AiEffectTouchListener(AiEffectAdapter aiEffectAdapter, GestureDetectorCompat longPressDetector, GestureDetectorCompat tapDetector) {
        this.adapter = aiEffectAdapter;
        this.longPressDetector = longPressDetector;
        this.tapDetector = tapDetector;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        // Both detectors get every event, so a long press and a tap are recognised independently
        // on the same row.
        this.longPressDetector.onTouchEvent(motionEvent);
        this.tapDetector.onTouchEvent(motionEvent);
        motionEvent.getEventTime();
        motionEvent.getDownTime();
        motionEvent.getPointerCount();
        // DOWN (0) falls through and returns true, so the row keeps receiving the rest of the
        // gesture.
        if (actionMasked != 0) {
            // UP (1) and CANCEL (3) both end a hold. A cancel caused by a parent taking the touch
            // must still close the open segment.
            if (actionMasked == 1 || actionMasked == 3) {
                AiEffectAdapter aiEffectAdapter = this.adapter;
                aiEffectAdapter.dragging = false;
                ((VideoTrimAiFragment) aiEffectAdapter.callback).commitPendingEffect();
                if (aiEffectAdapter.recyclerView.getLayoutManager() != null) {
                    ((CustomLinearLayoutManager) aiEffectAdapter.recyclerView.getLayoutManager()).scrollEnabled = true;
                }
            } else {
                // MOVE and other actions return false even though the detectors have already seen
                // them.
                return false;
            }
        }
        // This also runs for a plain tap with no hold; commitPendingEffect then finds pendingStart
        // at -1 and only stops playback.
        return true;
    }
}
