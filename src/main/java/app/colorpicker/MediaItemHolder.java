/*
 * Holder for a pattern tile. bind fills it from a PatternCanvas, showing a none icon, a gallery
 * prompt or the pattern's bitmap, and shows a lock on pro patterns the user has not unlocked.
 * expand and collapse then switch the selection frame, padding and container visibility, using the
 * item stored by bind, so bind must run first for a gallery tile to get its frame.
 */
package app.colorpicker;

import app.ui.BillingViewModel;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvitix.CircularProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

import display.DisplayUnitsKt;
import com.cyvitix.addmusictovideos.R;

public final class MediaItemHolder extends BaseItemHolder {
    public PatternCanvas item;
    public final PatternAdapter adapter;
    public final RoundedImageView photo;
    public final ImageView overlayImage;
    public final ConstraintLayout container;
    public final CircularProgressBar progressBar;
    public final ImageView lockIcon;

    public MediaItemHolder(PatternAdapter adapter_, View view, CornerBackgroundFactory backgroundFactory) {
        super(view);
        this.adapter = adapter_;
        this.photo = view.findViewById(R.id.image);
        this.overlayImage = view.findViewById(R.id.imageOver);
        this.container = view.findViewById(R.id.imageContainer);
        this.progressBar = view.findViewById(R.id.downloadProgress);
        this.lockIcon = view.findViewById(R.id.lockIcon);
        DownloadState state = DownloadState.DOWNLOADING;
        container.setBackground(backgroundFactory.createDrawable());
        // The progress ring is styled once, white, 2dp wide and without text, and starts hidden;
        // bind only ever hides it.
        progressBar.setProgressColor(Color.WHITE);
        progressBar.showText = false;
        progressBar.invalidate();
        progressBar.setProgressWidth(DisplayUnitsKt.dpToPx(2));
        progressBar.setVisibility(View.GONE);
    }

    public void bind(PatternCanvas item_) {
        // A null item leaves the holder showing its previous content.
        if (item_ == null) return;
        // The item is stored before the lock check so that expand and collapse read the same
        // object. The check casts patternItemListener to CanvasEditFragment and calls
        // requireActivity, so it needs that fragment attached.
        this.item = item_;
        // Pro patterns show the lock unless subscribed or the pattern unlock is stored
        if (item_.isPro
                && !((CanvasEditFragment) adapter.patternItemListener).getBillingViewModel().isSupported()
                && !((CanvasEditFragment) adapter.patternItemListener).requireActivity()
                        .getSharedPreferences("canvas_patterns_unlock", 0).getBoolean("is_unlocked", false)) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        // None shows only the none icon. A Gallery item without a bitmap shows the gallery prompt.
        // Any other item clears the overlay and shows its bitmap, or the loading image while the
        // bitmap is null.
        if (item.patternType == MediaSource2.None) {
            overlayImage.setImageResource(R.drawable.ic_none);
            photo.setImageBitmap(null);
            progressBar.setVisibility(View.GONE);
        } else if (item.patternType == MediaSource2.Gallery && item.bitmap == null) {
            overlayImage.setImageResource(R.drawable.ic_media_gallery);
            photo.setImageBitmap(null);
            progressBar.setVisibility(View.GONE);
        } else {
            overlayImage.setImageBitmap(null);
            if (item.bitmap == null) {
                photo.setImageResource(R.drawable.loading_image);
            } else {
                photo.setImageBitmap(item.bitmap);
            }
        }
    }

    public void collapse() {
        // The null checks let collapse run before bind; a Gallery tile with a picked bitmap drops
        // its selected frame here.
        if ((item != null ? item.patternType : null) == MediaSource2.Gallery && (item != null ? item.bitmap : null) != null) {
            overlayImage.setImageBitmap(null);
        }
        // Zero padding undoes the 3dp inset that expand adds.
        int p = DisplayUnitsKt.dpToPx(0);
        photo.setPadding(p, p, p, p);
        container.setVisibility(View.GONE);
    }

    public void expand() {
        if ((item != null ? item.patternType : null) == MediaSource2.Gallery && (item != null ? item.bitmap : null) != null) {
            // Only a Gallery tile with a bitmap gets the selected frame; other tiles keep the
            // overlay set by bind.
            overlayImage.setImageResource(R.drawable.ic_frame_selected);
        }
        int p = DisplayUnitsKt.dpToPx(3);
        photo.setPadding(p, p, p, p);
        container.setVisibility(View.VISIBLE);
    }
}
