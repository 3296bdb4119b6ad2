/*
 * Holder for an item with two stacked images inside a container whose background is the factory's
 * rounded white outline.
 */
package app.colorpicker;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImageItemHolder extends BaseItemHolder {
    /**
     * Keeps the adapter that created this holder.
     */
    public final ImageItemAdapter owner;
    public final ConstraintLayout container;
    public final ImageView leftImage;
    public final ImageView rightImage;

    public ImageItemHolder(ImageItemAdapter adapter_, View view, CornerBackgroundFactory backgroundFactory) {
        super(view);
        this.owner = adapter_;
        this.leftImage = view.findViewById(R.id.image);
        this.rightImage = view.findViewById(R.id.imageOver);
        this.container = view.findViewById(R.id.imageContainer);
        // The background is created once per holder, so recycled holders keep it.
        container.setBackground(backgroundFactory.createDrawable());
    }
}
