package app.colorpicker;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import display.DisplayUnitsKt;
import com.cyvitix.addmusictovideos.R;

/**
 * selection is never set in the constructor, so it is null until assigned; null is not None, so
 * padding is applied.
 */
public final class PresetItemHolder extends BaseItemHolder {
    public final RoundedImageView image;
    public final ConstraintLayout container;
    public FillType selection;

    public PresetItemHolder(View view, CornerBackgroundFactory backgroundFactory) {
        super(view);
        this.image = view.findViewById(R.id.thumbnail);
        this.container = view.findViewById(R.id.imageContainer);
        container.setBackground(backgroundFactory.createDrawable());
    }

    /**
     * Adds 3dp padding only when something other than None is selected, and clears it otherwise so
     * a reused holder does not keep old padding.
     */
    public void refreshState() {
        if (selection != FillType.None) {
            int p = DisplayUnitsKt.dpToPx(3);
            image.setPadding(p, p, p, p);
        } else {
            image.setPadding(0, 0, 0, 0);
        }
        container.setVisibility(View.VISIBLE);
    }
}
