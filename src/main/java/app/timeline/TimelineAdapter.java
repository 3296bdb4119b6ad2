/*
 * Drives the timeline's track rows, where each row draws the clip that the shared AppState
 * singleton holds at row position plus audioMode. An optional trailing row acts as an add slot.
 * getItemCount records lastItemPosition, which binding uses to recognise that trailing row, so the
 * count must be taken before rows are bound, as RecyclerView does. Full binds size each row to the
 * screen width plus the first track's length and place the clip half a screen in plus its start
 * offset, while payload binds only redo that geometry. Bound holders are kept in holders, which
 * updateTrimOffset and setSelectedPosition read, so those methods work only on rows already bound.
 */
package app.timeline;

import app.adapter.WaveformTask;

import app.ui.videoplayer.DelayedAction;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.AddMusicApplication;
import com.cyvitix.CustomWaveFormSeekbar;
import com.cyvitix.addmusictovideos.R;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;

import app.common.ScreenUtils;
import utils.EditorUtils;

import app.waveform.WaveformRetry;

import app.video.editor.AppState;
import app.video.editor.ClipSegment;
import app.graphics.path.Composition;
import app.audio.AsyncAudioItem;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kgs.com.videoreel.models.ReelVideoInfo;

public final class TimelineAdapter extends BaseTimelineAdapter {
    /**
     * Dereferenced without a null check when binding and in updateTrimOffset and
     * setSelectedPosition. Only playPosition tolerates it being null.
     */
    public VideoPlayerActivity playerActivity;
    /**
     * Maps binding position (a boxed Integer) to its TrackViewHolder. Each bind overwrites the
     * entry for its position, and a lookup for a row never bound returns null.
     */
    public HashMap holders;
    public RecyclerView recyclerView;
    public boolean hasExtraItem;
    /**
     * Set by getItemCount to the clip count minus audioMode. That is the position just after the
     * last clip row, where the trailing row sits when hasExtraItem is true.
     */
    public int lastItemPosition;
    public int selectedPosition;
    /**
     * Throttles playPosition together with lastActionTime. Both are milliseconds on the
     * SystemClock.elapsedRealtime clock.
     */
    public long minActionInterval;
    public long lastActionTime;
    /**
     * Start time in microseconds that positions the trailing row's marker, converted to pixels the
     * same way clip offsets are.
     */
    public long startTimeMicros;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * With a non-empty payload list, only ChangePayload entries of the two known types change
     * anything, and the method returns without a full bind. Payloads of any other class or type
     * are skipped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        Objects.toString(holder);
        if (payloads != null && payloads.size() > 0) {
            for (Object obj : payloads) {
                if (obj instanceof ChangePayload) {
                    ChangePayload change = (ChangePayload) obj;
                    if (change.type.equals("single_frame_strech")) {
                        int screenW = ScreenUtils.INSTANCE.getScreenWidth(this.activity);
                        // Half the screen is the padding before time zero: content is screen width
                        // plus track length wide, and clips start halfScreen pixels in.
                        int halfScreen = screenW / 2;
                        AppState state = AppState.instance;
                        long firstDuration = state.getFirstTrackDuration();
                        // Worked example: a first-track duration of 12,000,000 gives 12,000 after
                        // dividing by 1000. With msPerPixel of 10 that adds 1,200 pixels, so on a
                        // 1080-pixel screen timelinePx is 2,280.
                        int firstPx = (int) (firstDuration / 1000);
                        int timelinePx = screenW + (int) (firstPx / ReelVideoInfo.msPerPixel);
                        TrackViewHolder trackHolder = (TrackViewHolder) holder;
                        trackHolder.contentLayout.getLayoutParams().width = timelinePx;
                        trackHolder.rightLayout.getLayoutParams().width = timelinePx;
                        // The row's clip is looked up at binding position plus audioMode, the same
                        // offset used throughout, and is used without a null check.
                        ClipSegment clip = state.getClip(holder.getBindingAdapterPosition() + state.audioMode);
                        long widthMicros = clip.endUs - clip.startUs;
                        int itemPx = (int) (widthMicros / 1000);
                        int stretchW = (int) (itemPx / ReelVideoInfo.msPerPixel);
                        TrackViewHolder trackHolder2 = (TrackViewHolder) holder;
                        trackHolder2.leftLayout.getLayoutParams().width = stretchW;
                        // The clip's start time goes through the same divide-by-1000 and
                        // msPerPixel scaling as the width and is added to halfScreen. A clip at
                        // time zero therefore sits at the centre of the first screen.
                        trackHolder2.leftLayout.setX((long) halfScreen + (long) (clip.timelineStartUs / 1000 / ReelVideoInfo.msPerPixel));
                        trackHolder2.contentLayout.requestLayout();
                        trackHolder2.leftLayout.requestLayout();
                        trackHolder2.rightLayout.requestLayout();
                    } else {
                        String type = change.type;
                        if (type.equals("pointer_down")) {
                            // nothing to update on pointer down
                        } else if (type.equals("pointer_up")) {
                            // Same geometry as the stretch case, except the right layout's width
                            // is left alone and no requestLayout is issued. The new sizes take
                            // effect only when a later layout pass runs.
                            int screenW2 = ScreenUtils.INSTANCE.getScreenWidth(this.activity);
                            int halfScreen2 = screenW2 / 2;
                            AppState state2 = AppState.instance;
                            long firstDuration2 = state2.getFirstTrackDuration();
                            int firstPx2 = (int) (firstDuration2 / 1000);
                            int timelinePx2 = screenW2 + (int) (firstPx2 / ReelVideoInfo.msPerPixel);
                            ((TrackViewHolder) holder).contentLayout.getLayoutParams().width = timelinePx2;
                            ClipSegment clip2 = state2.getClip(holder.getBindingAdapterPosition() + state2.audioMode);
                            long widthMicros2 = clip2.endUs - clip2.startUs;
                            int itemPx2 = (int) (widthMicros2 / 1000);
                            int stretchW2 = (int) (itemPx2 / ReelVideoInfo.msPerPixel);
                            ((TrackViewHolder) holder).leftLayout.getLayoutParams().width = stretchW2;
                            ((TrackViewHolder) holder).leftLayout.setX((long) halfScreen2 + (long) (clip2.timelineStartUs / 1000 / ReelVideoInfo.msPerPixel));
                        }
                    }
                }
            }
            return;
        }
        // Null or empty payloads fall through to the base adapter for an ordinary full bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_item, parent, false);
        return new TrackViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Objects.toString(holder);
        TrackViewHolder holder2 = (TrackViewHolder) holder;
        AppState state = AppState.instance;
        long firstDuration = state.getFirstTrackDuration();
        // totalPx is the first track's length in pixels and sets the width of every row, so all
        // rows span the same timeline.
        int totalPx = EditorUtils.timeToPixels(firstDuration);
        AppCompatActivity activity = this.activity;
        int screenW = ScreenUtils.INSTANCE.getScreenWidth(activity);
        int halfScreen = screenW / 2;
        int itemPos = holder.getBindingAdapterPosition();
        TimelineAdapter adapter = this;
        // The trailing row is the one at lastItemPosition, which getItemCount must already have
        // set. Without hasExtraItem that position is out of range, so every row takes the clip
        // branch.
        if (itemPos == this.lastItemPosition && adapter.hasExtraItem) {
            // trailing extra item: the "add" slot after the last clip
            holder2.selected = true;
            long offsetMicros = adapter.startTimeMicros;
            long offsetPx = EditorUtils.timeToPixels(offsetMicros);
            RelativeLayout rightLayout = holder2.rightLayout;
            ViewGroup.MarginLayoutParams rightParams = (RecyclerView.LayoutParams) rightLayout.getLayoutParams();
            // 64 dp is turned into pixels with the display density, for example 176 pixels at
            // density 2.75. When the trailing row exists, it is the row that carries this bottom
            // margin.
            rightParams.setMargins(0, 0, 0, (int) (64 * activity.getResources().getDisplayMetrics().density));
            rightLayout.setLayoutParams(rightParams);
            rightLayout.requestLayout();
            holder2.titleText.setVisibility(View.GONE);
            holder2.leftLayout.setBackgroundResource(R.drawable.timeline_border_underlined);
            holder2.contentLayout.getLayoutParams().width = screenW + totalPx;
            // A 5-pixel-wide left block acts as a marker line at the start offset rather than a
            // clip body.
            holder2.leftLayout.getLayoutParams().width = 5;
            holder2.leftLayout.setX(halfScreen + offsetPx);
            holder2.progress = halfScreen;
            VideoPlayerActivity ctx = adapter.playerActivity;
            // scrollX is converted to milliseconds, scaled to microseconds and turned back into
            // pixels with the same EditorUtils conversions used for clips. The control area is
            // therefore placed by the scrolled-to time.
            int scrollPx = EditorUtils.timeToPixels(EditorUtils.pixelsToMillis(ctx.binding.timelineScrollView.getScrollX()) * 1000);
            holder2.controlLayout.getLayoutParams().width = halfScreen;
            holder2.controlLayout.setX(halfScreen + scrollPx);
            ImageView addBtn = holder2.thumbnailView;
            addBtn.setX(halfScreen + scrollPx);
            addBtn.setVisibility(View.VISIBLE);
            // In this row the thumbnail view doubles as the add button, and its click goes to an
            // OwnerClickListener holding this adapter.
            addBtn.setOnClickListener(new OwnerClickListener(adapter));
            holder2.waveformSeekbar.setVisibility(View.GONE);
            holder2.contentLayout.requestLayout();
            holder2.leftLayout.requestLayout();
            holder2.handleView.setVisibility(View.GONE);
            holder2.durationText.setAlpha(1.0f);
            holder2.durationText.setTextSize(2, 12.0f);
            holder2.durationText.setTextColor(-1);
            // Registers the holder so that later lookups by position find it.
            adapter.holders.put(holder.getBindingAdapterPosition(), holder2);
        } else {
            holder2.selected = false;
            AppState state2 = AppState.instance;
            ClipSegment clip = state2.getClip(holder.getBindingAdapterPosition() + state2.audioMode);
            long itemDurMicros = clip.endUs - clip.startUs;
            int itemPx = EditorUtils.timeToPixels(itemDurMicros);
            long offsetMicros2 = clip.timelineStartUs;
            long offsetPx2 = EditorUtils.timeToPixels(offsetMicros2);
            // The 64 dp bottom margin goes on the last clip row only when there is no trailing row
            // to carry it. For example, with 5 clips, audioMode 1 and binding position 3, 3 + 1
            // equals 5 - 1, so without the extra row the margin is 64, and otherwise it is 0.
            int bottomMarginDp = (holder.getBindingAdapterPosition() + state2.audioMode != state2.getClipCount() - 1 || adapter.hasExtraItem) ? 0 : 64;
            holder2.titleText.setVisibility(View.VISIBLE);
            holder2.titleText.setText(clip.name);
            holder2.durationText.setAlpha(0.5f);
            holder2.durationText.setTextSize(2, 10.0f);
            // Regular rows get semi-transparent white duration text, against the opaque white and
            // full alpha used in the trailing row.
            holder2.durationText.setTextColor(Color.parseColor("#80FFFFFF"));
            holder2.leftLayout.setBackgroundResource(R.drawable.greyboder);
            int contentW = screenW + totalPx;
            holder2.contentLayout.getLayoutParams().width = contentW;
            holder2.leftLayout.getLayoutParams().width = itemPx;
            holder2.thumbnailView.setVisibility(View.GONE);
            holder2.leftLayout.setX(halfScreen + offsetPx2);
            holder2.progress = halfScreen;
            VideoPlayerActivity ctx2 = adapter.playerActivity;
            int scrollPx2 = EditorUtils.timeToPixels(EditorUtils.pixelsToMillis(ctx2.binding.timelineScrollView.getScrollX()) * 1000);
            holder2.controlLayout.getLayoutParams().width = halfScreen;
            holder2.controlLayout.setX(halfScreen + scrollPx2);
            holder2.contentLayout.requestLayout();
            holder2.waveformSeekbar.setVisibility(View.VISIBLE);
            // Waveform failures are only logged, so the rest of the bind still runs.
            try {
                adapter.loadWaveform(holder2.waveformSeekbar, clip.uri.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String thumbPath = clip.uri.getPath();
            new File(thumbPath).exists();
            Bitmap thumbBmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_thumbnail_placeholder);
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            int thumbDensity = (int) (thumbBmp.getWidth() / dm.density);
            int thumbHeight = (int) (thumbBmp.getHeight() / dm.density);
            int thumbW = (int) activity.getResources().getDimension(R.dimen.thumbnail_width);
            int thumbRatio = (thumbDensity * thumbW) / thumbHeight;
            int thumbCount = holder2.leftLayout.getLayoutParams().width / thumbRatio;
            int remainPx = holder2.leftLayout.getLayoutParams().width % thumbRatio;
            holder2.leftLayout.requestLayout();
            RelativeLayout rightLayout = holder2.rightLayout;
            ViewGroup.MarginLayoutParams boundParams = (RecyclerView.LayoutParams) rightLayout.getLayoutParams();
            // Applies the chosen bottom margin and matches the right layout's width to the content
            // width.
            boundParams.setMargins(0, 0, 0, (int) (bottomMarginDp * activity.getResources().getDisplayMetrics().density));
            boundParams.width = contentW;
            rightLayout.setLayoutParams(boundParams);
            rightLayout.requestLayout();
            holder2.leftLayout.getX();
            float handleY = holder2.leftLayout.getY();
            View leftLayout = holder2.leftLayout;
            int bindingPos = holder.getBindingAdapterPosition();
            // Touch and long-click each get their own ClipDragTouchListener, carrying the row's Y,
            // binding position, clip width in pixels and this adapter.
            leftLayout.setOnTouchListener(new ClipDragTouchListener(handleY, bindingPos, itemPx, adapter));
            holder2.leftLayout.getX();
            float handleY2 = holder2.leftLayout.getY();
            View leftLayout2 = holder2.leftLayout;
            int bindingPos2 = holder.getBindingAdapterPosition();
            leftLayout2.setOnLongClickListener(new ClipDragTouchListener(handleY2, bindingPos2, itemPx, adapter));
            // These static fields are shared by every ClipDragTouchListener, so they hold the
            // values from whichever row was bound last.
            ClipDragTouchListener.lastPosition = holder2.progress;
            ClipDragTouchListener.startTimeMs = state2.getFirstTrackDuration() / 1000;
            View handleView = holder2.handleView;
            handleView.setVisibility(View.VISIBLE);
            // A tap on the handle goes to a HolderClickListener given this adapter and the holder.
            handleView.setOnClickListener(new HolderClickListener(adapter, holder));
            adapter.holders.put(holder.getBindingAdapterPosition(), holder2);
        }
    }

    /**
     * Restarts playback at a clip row. The request is dropped if it comes too soon after the
     * previous accepted one, if the activity is missing, stopped, awaiting a recording, seeking or
     * debounced, or if the clip is absent.
     */
    public void playPosition(final int position) {
        // Example: with minActionInterval 500 and the last accepted call at 10,000 ms, a call at
        // 10,300 ms returns here. Because the timestamp is not updated on this path, ignored calls
        // do not extend the wait.
        if (SystemClock.elapsedRealtime() - this.lastActionTime < this.minActionInterval) {
            return;
        }
        // The timestamp is set before the activity checks, so a call those checks reject still
        // starts a new throttle window.
        this.lastActionTime = SystemClock.elapsedRealtime();
        VideoPlayerActivity activity = this.playerActivity;
        if (activity != null) {
            AppState state = AppState.instance;
            final int globalPos = position + state.audioMode;
            if (!activity.stopped && !activity.recordPending && state.getClip(globalPos) != null
                    && !activity.seeking && !activity.isDebounced()) {
                // Flag 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, which stops the window
                // from taking touches while the players are rebuilt.
                activity.getWindow().addFlags(16);
                // The position is read before releasePlayers so it can be handed to the delayed
                // restart.
                long savedPos = activity.currentPosition();
                activity.releasePlayers(true);
                // The restart runs 100 ms later on the activity's handler, with the clip index and
                // the saved position.
                activity.handler.postDelayed(new DelayedAction(activity, globalPos, 0, savedPos), 100);
            }
        }
    }

    /**
     * Turns a dragged x position into a new start time for the row's clip, pushes it into the
     * composition's audio resource and refreshes the player. The row must already be in holders.
     */
    public void updateTrimOffset(float xPos, int position) {
        if (position != this.selectedPosition) {
            this.selectedPosition = position;
        }
        TrackViewHolder holder = (TrackViewHolder) this.holders.get(position);
        // progress holds halfScreen from binding, so subtracting it gives the offset from time
        // zero. For example, xPos 740 with progress 540 gives 200 pixels, which are converted to
        // milliseconds and stored as microseconds.
        long milliseconds = EditorUtils.pixelsToMillis((int) (xPos - holder.progress));
        AppState state = AppState.instance;
        int globalPos = position + state.audioMode;
        ClipSegment clip = state.getClip(globalPos);
        if (clip != null) {
            clip.timelineStartUs = milliseconds * 1000;
        }
        Composition composition = state.getOrBuildComposition(this.activity, false);
        Objects.toString(composition);
        VideoPlayerActivity ctx = this.playerActivity;
        if (composition != null) {
            // Audio resources are indexed from composition.limit, so the row position is added to
            // that base instead of to audioMode.
            int audioPos = composition.limit + position;
            AsyncAudioItem audioRes = composition.getAudioResource(audioPos);
            long oldOffset = audioRes.clipStartUs;
            audioRes.clipStartUs = milliseconds * 1000;
            audioRes.seek(ctx.currentPosition());
            audioRes.reset(1);
        }
        // clickLocked, set in setSelectedPosition, is cleared here. The scroll view's touch and
        // drag state is also reset so the next gesture starts from scratch.
        if (!ctx.stopped && !ctx.recordPending) {
            ctx.clickLocked = false;
            // The preview is built again, so that the moved track sounds from its new start.
            if (ctx.player != null) {
                ctx.releasePlayers(false);
                ctx.loadPlayers();
            }
            KGSHorizontalScrollView scrollView = ctx.binding.timelineScrollView;
            scrollView.scrollTimestamp = -1;
            scrollView.touchDown = false;
            scrollView.scrollStarted = false;
            scrollView.dragging = false;
        }
    }

    /**
     * Records the selected row and calls reset(2) on its audio resource, where updateTrimOffset
     * uses reset(1). The holder lookup assumes the row has been bound, and clicks are locked only
     * while playback is neither stopped nor awaiting a recording.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        TrackViewHolder holder = (TrackViewHolder) this.holders.get(position);
        holder.leftLayout.getX();
        AppState state = AppState.instance;
        Composition composition = state.getOrBuildComposition(this.activity, false);
        if (composition != null) {
            int audioPos = composition.limit + position;
            AsyncAudioItem audioRes = composition.getAudioResource(audioPos);
            audioRes.reset(2);
        }
        VideoPlayerActivity ctx = this.playerActivity;
        if (!ctx.stopped && !ctx.recordPending) {
            ctx.clickLocked = true;
        }
    }

    /**
     * Decoding starts only for a non-null seekbar with a non-empty path and no sample yet. Rows
     * whose waveform is already loaded are therefore skipped on rebind.
     */
    public void loadWaveform(CustomWaveFormSeekbar seekbar, String path) {
        if (seekbar != null && !path.equals("") && seekbar.getSample() == null) {
            try {
                File file = new File(path);
                // A missing or unreadable file is skipped silently, with no retry.
                if (!file.exists() || !file.canRead()) {
                    return;
                }
                // The work runs on the looper of AddMusicApplication.waveThread, which keeps
                // decoding off the thread that binds rows.
                new Handler(AddMusicApplication.waveThread.getLooper())
                        .post(new WaveformTask(this, file, seekbar, 16));
            } catch (Exception e) {
                // If setting up the task throws, a WaveformRetry is posted to the same thread
                // instead.
                new Handler(AddMusicApplication.waveThread.getLooper())
                        .post(new WaveformRetry(4, this, false, seekbar));
            }
        }
    }

    /**
     * Besides counting rows, this stores lastItemPosition. With 4 clips and audioMode 1, rows 0 to
     * 2 are clips and lastItemPosition is 3, and when hasExtraItem is true the trailing row at 3
     * makes the count 4.
     */
    @Override
    public int getItemCount() {
        AppState state = AppState.instance;
        int count = state.getClipCount() - state.audioMode;
        this.lastItemPosition = count;
        return this.hasExtraItem ? count + 1 : count;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never gives a
     * holder bound at one position to a different position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
