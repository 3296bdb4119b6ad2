/*
 * Holder for a title-and-icon item; it looks up its three views once when built and gives the
 * container the factory's rounded outline, so binding only has to set content.
 */
package app.colorpicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvitix.addmusictovideos.R;

public final class LabelHolder extends BaseItemHolder {
    public final ImageView thumbnail;
    public final TextView titleView;
    public final ConstraintLayout container;

    public LabelHolder(View view, CornerBackgroundFactory backgroundFactory) {
        super(view);
        this.titleView = view.findViewById(R.id.title);
        this.container = view.findViewById(R.id.imageContainer);
        this.thumbnail = view.findViewById(R.id.icon);
        container.setBackground(backgroundFactory.createDrawable());
    }
}
