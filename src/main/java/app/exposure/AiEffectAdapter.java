/*
 * Feeds the AI effect strip. Each row shows a GIF thumbnail, a title, a lock icon, and either a
 * download icon or a progress bar, chosen from the per-position states array. A full bind sets
 * every part of the row and attaches a touch listener that passes gestures to
 * AiEffectLongPressListener and AiEffectTapListener. Partial binds only restyle the selection or
 * update download progress from a payload. The long press writes selectedItem and dragging, and
 * the tap writes states. The fragment sends download updates back through notifyItemChanged
 * payloads.
 */
package app.exposure;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import app.adapters.DelegateHolder;
import app.ui.AppViewModel;
import editor.AiEffectRepository;
import app.util.ScreenUtils;

import com.cyvitix.CircularProgressBar;
import com.cyvitix.addmusictovideos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * RecyclerView adapter for the AI effect strip. Each item renders a
 * GIF thumbnail loaded through Glide from local storage or from the
 * effect server, a title, lock and download icons, and a circular
 * progress bar while its GIF is downloading. The adapter keeps the
 * per-item download state (idle/downloading/ready) and hides the lock
 * icons when {@code hideBadges} is set.
 */
public final class AiEffectAdapter extends RecyclerView.Adapter {
    /**
     * Used for Glide requests and for finding the app-private ai_gif directory.
     */
    public Context context;
    /**
     * The gesture listeners cast this to VideoTrimAiFragment, so holding and releasing a row only
     * work when it is that fragment.
     */
    public PickerTouchListener callback;
    /**
     * Effect descriptions read at index position minus one, so adapter position 0 has no entry
     * here.
     */
    public ArrayList effects;
    /**
     * When true, every row hides its lock icon; the fragment sets it from the billing view model
     * in onResume.
     */
    public boolean hideBadges;
    /**
     * Rows in display order, one EffectItem per adapter position; selection compares these items
     * by reference.
     */
    public ArrayList items;
    /**
     * Set in onAttachedToRecyclerView; onCreateViewHolder sizes rows from it, and the gesture
     * listeners switch its layout manager's scrolling off and on.
     */
    public RecyclerView recyclerView;
    /**
     * The fragment posts adapter refreshes on this view.
     */
    public RecyclerView hostView;
    public AppViewModel store;
    /**
     * Download state per adapter position (0 not downloaded, 1 downloading, 2 ready), written by
     * the tap listener and the fragment's showDownload and read on every full bind.
     */
    public int[] states;
    public int[] pendingStates;
    /**
     * True from an accepted long press until the next UP or CANCEL touch; while it is set, no
     * other row's long press is accepted.
     */
    public boolean dragging;
    /**
     * The highlighted item; a long press replaces it and sends FALSE and TRUE payloads to the old
     * and new positions.
     */
    public EffectItem selectedItem;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        EffectItem effectItem = (EffectItem) this.items.get(i);
        if (i <= this.effects.size()) {
            effectViewHolder.setState(this.states[i]);
        }
        // With hideBadges set no row shows the lock icon; otherwise positions 0, 3, 5 and 6 never
        // show it and every other position does.
        if (this.hideBadges) {
            effectViewHolder.lockIcon.setVisibility(8);
        } else if (effectViewHolder.getAbsoluteAdapterPosition() == 0 || effectViewHolder.getAbsoluteAdapterPosition() == 3 || effectViewHolder.getAbsoluteAdapterPosition() == 5 || effectViewHolder.getAbsoluteAdapterPosition() == 6) {
            effectViewHolder.lockIcon.setVisibility(8);
        } else {
            effectViewHolder.lockIcon.setVisibility(0);
        }
        // The payload bind below applies the same two color sets, so a style change must be made
        // in both places.
        if (this.selectedItem == effectItem) {
            effectViewHolder.selectionContainer.setSelected(true);
            effectViewHolder.itemBackground.setBackgroundColor(Color.parseColor("#EFF0F2"));
            effectViewHolder.titleText.setTextColor(Color.parseColor("#000000"));
        } else {
            effectViewHolder.selectionContainer.setSelected(false);
            effectViewHolder.itemBackground.setBackgroundColor(Color.parseColor("#292929"));
            effectViewHolder.titleText.setTextColor(Color.parseColor("#F9F9F9"));
        }
        String fileName = effectItem.fileName;
        AiEffectRepository gifState = this.store.repository;
        // If the repository is null this is null, and the GIF is then fetched remotely.
        Boolean isStored = gifState != null ? ((DelegateHolder) gifState.fileStore).hasFile(fileName, "ai_gif") : null;
        // Only a TRUE answer loads the GIF from the app-private ai_gif directory; false or null
        // loads the remote thumbnail named by the same fileName.
        if (Boolean.TRUE.equals(isStored)) {
            File dir = new ContextWrapper(this.context).getDir("ai_gif", 0);
            File file = new File(dir, fileName);
            Glide.with(this.context).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(fileName))
                    .placeholder(2131231536).load(file).centerCrop().into(effectViewHolder.gifThumbnail);
        } else {
            Glide.with(this.context).asGif().diskCacheStrategy(DiskCacheStrategy.ALL).signature(new ObjectKey(fileName))
                    .placeholder(2131231536)
                    .load("https://cdn.example/contents/addmusic/ai_effects/thumb/".concat(fileName)).centerCrop()
                    .into(effectViewHolder.gifThumbnail);
        }
        effectViewHolder.titleText.setText(effectItem.label);
        // Both detectors capture position i at bind time: the long press opens an effect hold, the
        // single tap starts a download, and AiEffectTouchListener feeds both detectors and ends
        // the hold on release.
        AiEffectLongPressListener aiEffectLongPressListener = new AiEffectLongPressListener(this, i, effectItem, effectViewHolder);
        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(this.context, aiEffectLongPressListener);
        AiEffectTapListener aiEffectTapListener = new AiEffectTapListener(this, i, effectViewHolder);
        effectViewHolder.itemView.setOnTouchListener(new AiEffectTouchListener(this, gestureDetectorCompat, new GestureDetectorCompat(this.context, aiEffectTapListener)));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Must be set before any row is created, because onCreateViewHolder reads this list's
        // height.
        this.recyclerView = recyclerView;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_effect, viewGroup, false);
        RecyclerView recyclerView = this.recyclerView;
        // The row fills the list's inner height and is 0.764 of that as wide; for example, a 220
        // px list with 10 px top and bottom padding gives 200 px by 152 px, since the cast drops
        // the .8 of 152.8.
        int height = (recyclerView.getHeight() - recyclerView.getPaddingTop()) - recyclerView.getPaddingBottom();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = (int) (height * 0.764d);
        view.setLayoutParams(layoutParams);
        EffectViewHolder effectViewHolder = new EffectViewHolder(view);
        effectViewHolder.gifThumbnail = (GifImageView) view.findViewById(R.id.gifThumbnail);
        effectViewHolder.selectionContainer = (ConstraintLayout) view.findViewById(R.id.selectionContainer);
        effectViewHolder.itemBackground = (ConstraintLayout) view.findViewById(R.id.effect_container);
        effectViewHolder.titleText = (TextView) view.findViewById(R.id.effectName);
        effectViewHolder.downloadIcon = (ImageView) view.findViewById(R.id.retry);
        CircularProgressBar circularProgressBar = (CircularProgressBar) view.findViewById(R.id.pb_progress);
        effectViewHolder.progressBar = circularProgressBar;
        // The progress arc is drawn in white (-1 as an ARGB int), 2 dp wide, with no text;
        // invalidate redraws the bar with these settings.
        circularProgressBar.setProgressColor(-1);
        effectViewHolder.progressBar.setProgressWidth(ScreenUtils.dpToPx(2));
        effectViewHolder.progressBar.showText = false;
        effectViewHolder.progressBar.invalidate();
        effectViewHolder.lockIcon = (ImageView) view.findViewById(R.id.iconImageView);
        return effectViewHolder;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) viewHolder;
        // Payload binds touch only what the payload names: a Boolean restyles the selection, and
        // an EffectPayload updates the download state. With no payloads, the base class does a
        // full bind through the two-argument onBindViewHolder.
        if (list.size() > 0) {
            for (Object obj : list) {
                if (obj instanceof Boolean) {
                    if (((Boolean) obj).booleanValue()) {
                        effectViewHolder.selectionContainer.setSelected(true);
                        effectViewHolder.itemBackground.setBackgroundColor(Color.parseColor("#EFF0F2"));
                        effectViewHolder.titleText.setTextColor(Color.parseColor("#000000"));
                    } else {
                        effectViewHolder.selectionContainer.setSelected(false);
                        effectViewHolder.itemBackground.setBackgroundColor(Color.parseColor("#292929"));
                        effectViewHolder.titleText.setTextColor(Color.parseColor("#F9F9F9"));
                    }
                } else if (obj instanceof EffectPayload) {
                    EffectPayload effectPayload = (EffectPayload) obj;
                    // A progress payload forces the downloading look. Values under 5 leave the bar
                    // unchanged, so it does not drop below the 5 the tap listener sets at start;
                    // for example, 3 is ignored and 40 moves the bar to 40.
                    if (effectPayload.type.equals("progress")) {
                        effectViewHolder.setState(1);
                        int progress = effectPayload.value;
                        if (progress >= 5) {
                            effectViewHolder.progressBar.setProgress(progress);
                        }
                    } else if (effectPayload.type.equals("state")) {
                        effectViewHolder.setState(effectPayload.value);
                    }
                }
            }
            return;
        }
        super.onBindViewHolder(viewHolder, i, list);
    }
}
