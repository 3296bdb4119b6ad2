/*
 * Starts recording an AI effect span while a row is held. The press is accepted only if that row's
 * download state is 2 and no other hold is active. It then moves the highlight to the held item,
 * maps the item's label to an effect type in AppState, starts playback if needed, and opens a
 * zero-length segment on the fragment's timeline at the playhead. The span stays open in the
 * fragment's pendingStart and currentSegment until AiEffectTouchListener sees UP or CANCEL and
 * calls commitPendingEffect.
 */
package app.exposure;

import android.view.GestureDetector;
import android.view.MotionEvent;

import app.playback.VideoEngine;
import app.video.editor.AppState;

import com.cyvitix.addmusictovideos.activities.videotrim.CustomLinearLayoutManager;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import java.util.Objects;

/**
 * Starts a new AI-effect segment at the current playback position on long
 * press and picks the effect type to preview for the chosen effect label.
 * Only acts once the effect is downloaded, and only while no other item is
 * being held.
 */
public final class AiEffectLongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final AiEffectAdapter adapter;
    public final int position;
    public final EffectItem item;
    public final EffectViewHolder holder;

    public AiEffectLongPressListener(AiEffectAdapter adapter, int i, EffectItem effectItem, EffectViewHolder effectViewHolder) {
        this.adapter = adapter;
        this.position = i;
        this.item = effectItem;
        this.holder = effectViewHolder;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
    public final void onLongPress(MotionEvent motionEvent) {
        AiEffectAdapter aiEffectAdapter = this.adapter;
        // dragging is set at once so that another long press before release does nothing; the
        // touch listener clears it.
        if (aiEffectAdapter.states[this.position] == 2 && !aiEffectAdapter.dragging) {
            aiEffectAdapter.dragging = true;
            int previousIndex = aiEffectAdapter.items.indexOf(aiEffectAdapter.selectedItem);
            EffectItem effectItem = this.item;
            aiEffectAdapter.selectedItem = effectItem;
            // Boolean payloads repaint only the selection of the old and new rows, without
            // reloading their GIFs.
            aiEffectAdapter.notifyItemChanged(previousIndex, Boolean.FALSE);
            aiEffectAdapter.notifyItemChanged(this.holder.getAdapterPosition(), Boolean.TRUE);
            VideoTrimAiFragment videoTrimAiFragment = (VideoTrimAiFragment) aiEffectAdapter.callback;
            VideoTrimWithAiActivity videoTrimWithAiActivity = videoTrimAiFragment.activity;
            VideoEngine videoEngine = videoTrimWithAiActivity.playbackController;
            // Without a playback controller, the selection still changes but no segment or effect
            // type is recorded.
            if (videoEngine != null) {
                videoTrimWithAiActivity.effectPreviewActive = true;
                // effectStartUs is lastPts + 1 plus trimStartSec × 1000; commitPendingEffect later
                // passes it to AppState.addEffect as the effect's start.
                videoTrimWithAiActivity.effectStartUs = (videoEngine.lastPts + 1L) + (videoTrimWithAiActivity.trimStartSec * 1000L);
                int i = 1;
                AppState appState = AppState.INSTANCE;
                String label = effectItem.label;
                // Each label maps to an effect type number, and an unlisted label keeps 1; for
                // example, "A4" gives 11 and "original" gives 1.
                switch (label) {
                    case "A2":
                        i = 16;
                        break;
                    case "A11":
                        i = 15;
                        break;
                    case "A10":
                        i = 14;
                        break;
                    case "A9":
                        i = 13;
                        break;
                    case "A8":
                        i = 6;
                        break;
                    case "A7":
                        i = 5;
                        break;
                    case "A6":
                        i = 4;
                        break;
                    case "A5":
                        i = 3;
                        break;
                    case "A4":
                        i = 11;
                        break;
                    case "A3":
                        i = 12;
                        break;
                    case "A1":
                        i = 2;
                        break;
                }
                appState.activeEffectType = i;
                // Playback is toggled unless playbackState is already 2.
                if (videoTrimWithAiActivity.playbackState != 2) {
                    videoTrimWithAiActivity.togglePlayback();
                }
                Objects.toString(effectItem);
                videoTrimAiFragment.selectedEffect = effectItem;
                // The playhead is divided by 1000, set to 0 when under minStart, then offset by
                // trimStartSec; for example, 4500 with minStart 0 and trimStartSec 10 gives 14.
                long playbackPosition = ((VideoTrimWithAiActivity) videoTrimAiFragment.requireActivity()).getPlaybackPosition() / 1000L;
                if (playbackPosition < videoTrimAiFragment.minStart) {
                    playbackPosition = 0;
                }
                playbackPosition += ((VideoTrimWithAiActivity) videoTrimAiFragment.requireActivity()).trimStartSec;
                // Start and end are both the playhead, so the segment opens empty. "original" sets
                // the fourth addSegment flag, A3, A5 and A6 set neither flag, and every other
                // label sets the fifth.
                if (effectItem.label.equalsIgnoreCase("original")) {
                    videoTrimAiFragment.currentSegment = videoTrimAiFragment.timeline.addSegment(playbackPosition, playbackPosition, null, true, false);
                } else if (effectItem.label.equalsIgnoreCase("A3") || effectItem.label.equalsIgnoreCase("A5") || effectItem.label.equalsIgnoreCase("A6")) {
                    videoTrimAiFragment.currentSegment = videoTrimAiFragment.timeline.addSegment(playbackPosition, playbackPosition, null, false, false);
                } else {
                    videoTrimAiFragment.currentSegment = videoTrimAiFragment.timeline.addSegment(playbackPosition, playbackPosition, null, false, true);
                }
                videoTrimAiFragment.addedSegments.add(videoTrimAiFragment.currentSegment);
                // A pendingStart other than -1 tells scrollTo and commitPendingEffect that there
                // is an open span to extend or close.
                videoTrimAiFragment.pendingStart = playbackPosition;
                // The save action is enabled when AppState now reports effect changes.
                videoTrimAiFragment.setActionEnabled(appState.hasEffectChanges());
            }
            // Strip scrolling is switched off for the duration of the hold; AiEffectTouchListener
            // switches it back on when the finger is released.
            if (aiEffectAdapter.recyclerView.getLayoutManager() != null) {
                ((CustomLinearLayoutManager) aiEffectAdapter.recyclerView.getLayoutManager()).scrollEnabled = false;
            }
        }
        super.onLongPress(motionEvent);
    }
}
