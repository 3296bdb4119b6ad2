/*
 * Handles touches on one timeline clip. A short press without movement plays the clip, and a press
 * held for 200 ms becomes a horizontal drag. During a drag, each move recomputes the clip's x,
 * clamps it between bounds built from the static startTimeMs and lastPosition, pins y, and
 * refreshes the duration text. Releasing a drag passes the final x to the adapter's
 * updateTrimOffset, while cancelling only restores the idle background. Each up or cancel resets
 * the per-press state; downTime 0 means no press is active.
 */
package app.timeline;

import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

import actions.ActionRunnable;
import app.audio.AsyncAudioItem;
import com.cyvitix.addmusictovideos.R;
import app.video.editor.AppState;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import app.graphics.path.Composition;
import utils.EditorUtils;

public final class ClipDragTouchListener implements View.OnTouchListener, View.OnLongClickListener,
        View.OnDragListener {
    /**
     * Y coordinate the view is pinned to on every drag move, so it moves only horizontally.
     */
    public final float fixedY;
    public final int position;
    /**
     * Used to build the lower clamp bound for the dragged x.
     */
    public final int maxX;
    public long downTime;
    public float downX;
    public boolean dragging;

    /**
     * Static, so shared by every listener; startTimeMs and lastPosition are read here to bound
     * drags but are never written in this class.
     */
    public static long startTimeMs;

    public static float lastPosition;

    public final TimelineAdapter owner;

    public ClipDragTouchListener(float fixedY, int position, int maxX, TimelineAdapter owner) {
        this.fixedY = fixedY;
        this.position = position;
        this.maxX = maxX;
        this.owner = owner;
    }


    /**
     * Drag events are not handled here, so false lets them pass on.
     */
    @Override
    public final boolean onDrag(View v, DragEvent event) {
        return false;
    }

    /**
     * Reports every long click as consumed; the drag itself is driven from onTouch.
     */
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // While the adapter has an extra item, returning false leaves the touch unhandled by this
        // clip.
        if (owner.hasExtraItem) return false;

        int action = event.getAction();
        // A press held for at least 200 ms turns into a drag
        if (!dragging) {
            // A downTime of 0 means no press is active, so a stale press time can never start a
            // drag.
            dragging = downTime > 0 && System.currentTimeMillis() - downTime >= 200;

            if (dragging) {
                owner.setSelectedPosition(position);
                // Stops the parent from intercepting later events, so the list does not scroll
                // while the clip is dragged.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                view.setBackgroundResource(R.drawable.background_video_carousel_item_drag);
            }
        }


        if (action == MotionEvent.ACTION_DOWN) {

            downTime = System.currentTimeMillis();
            dragging = false;
            downX = event.getX();
            // Posts an ActionRunnable to run 199 ms later, just before the 200 ms drag threshold.
            new Handler().postDelayed(new ActionRunnable(2, this, false, view), 199L);
            return true;

        } else if (!dragging && Math.abs(event.getX() - downX) < 5 && action == MotionEvent.ACTION_UP) {

            // A release within 5 px of the press point, while not dragging, counts as a tap and
            // plays this clip.
            owner.playPosition(position);
            view.setBackgroundResource(R.drawable.background_video_carousel_item);
            downTime = 0;
            return true;

        } else {

            if (!dragging && action == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundResource(R.drawable.background_video_carousel_item);

            } else if (dragging) {
                int secondInPixel = EditorUtils.timeToPixels(1_000_000L);
                if (action == MotionEvent.ACTION_MOVE) {

                    // event.getX() is relative to the view, so adding the view's x and subtracting
                    // the press offset gives the new left edge under the finger.
                    float cordX = view.getX() + event.getX() - downX;

                    // A move within 15 px of lastPosition is replaced by lastPosition plus 2 dp
                    // converted to pixels.
                    if (Math.abs(cordX - lastPosition) <= 15)
                        cordX = lastPosition + Math.round(2 * view.getResources().getDisplayMetrics().density);

                    // Upper bound: startTimeMs converted to pixels, plus lastPosition, minus one
                    // second's width. For example, 100 px per second, startTimeMs 3000 and
                    // lastPosition 50 give 300 + 50 - 100 = 250.
                    float min_value = (startTimeMs / (1000.0f / (float) secondInPixel)) + lastPosition - secondInPixel;
                    if (cordX >= min_value) cordX = min_value;
                    else {
                        // The lower bound is checked only when the upper one did not apply; maxX
                        // 1000, lastPosition 50 and 100 px per second give -(1000 - 150) = -850.
                        min_value = -1 * (maxX - (lastPosition + secondInPixel));
                        if (cordX <= min_value) cordX = min_value;
                    }

                    view.setX(cordX);
                    view.setY(fixedY);

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);


                    TrackViewHolder holder = (TrackViewHolder) owner.holders.get(position);

                    // The clip start in pixels is the left control layout's x minus the holder's
                    // progress offset.
                    float holderCenter = holder.leftLayout.getX() - holder.progress;
                    long startTime = EditorUtils.pixelsToMillis((int) holderCenter);
                    Composition composition = AppState.instance.getOrBuildComposition(owner.activity, false);
                    if (composition != null) {
                        // Audio items are indexed from composition.limit, so adapter position 0
                        // maps to item limit.
                        AsyncAudioItem audio = composition.getAudioResource(position + composition.limit);

                        long currentTimeInMicro = owner.playerActivity.currentPosition();
                        // Both terms are whole seconds after integer division; for example, a 12.5
                        // s player position and a 4000 ms start give 8.
                        long currentDif = Math.max(0L, currentTimeInMicro / 1000000L - startTime * 1000L / 1000000L);
                        long currentTrim = audio.durationUs / 1000000L;
                        // Capped at the audio duration in whole seconds, so a 5 s track turns the
                        // 8 above into 5; formatTime receives the value converted back to
                        // microseconds.
                        currentDif = Math.min(currentDif, currentTrim);
                        String duration = VideoPlayerActivity.formatTime(currentDif * 1000000L);

                        holder.durationText.setText(duration);
                    }

                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    event.getX();
                    downTime = 0;
                    dragging = false;
                    view.setBackgroundResource(R.drawable.background_video_carousel_item);

                    // Hands touch interception back to the parent now that the drag is over.
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                    try {

                        // Commits the dropped x as the clip's trim offset; any exception is
                        // printed and swallowed, so the touch still ends as handled.
                        owner.updateTrimOffset(view.getX(), position);
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                        e.printStackTrace();
                    }

                    return true;
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // A cancelled drag resets state and background without calling
                    // updateTrimOffset, so the new x is not committed.
                    downTime = 0;
                    dragging = false;
                    view.setBackgroundResource(R.drawable.background_video_carousel_item);
                    return true;
                }
            }
            // Reached for a cancel without a drag and for unmatched actions; every path returns
            // true, so this listener consumes all events once past the hasExtraItem check.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                downTime = 0;
                dragging = false;
                view.setBackgroundResource(R.drawable.background_video_carousel_item);
                return true;
            } else {
                return true;
            }
        }
    }
}
