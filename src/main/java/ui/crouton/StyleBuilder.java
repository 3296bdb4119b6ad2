/*
 * Holds the defaults a Style is built from; only backgroundColor and heightInPixels can be changed
 * after construction.
 */
package ui.crouton;

import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

public final class StyleBuilder {
    public final int paddingDp;
    public final int backgroundColorResId;
    public int backgroundColor;
    public final int textColorResId;
    public final int textColor;
    public int heightInPixels;
    public final int widthInPixels;
    public final int gravity;
    public final ImageView.ScaleType scaleType;
    public final DefaultConfiguration defaultConfiguration;

    /**
     * Gravity 17 is Gravity.CENTER, and both color values start at -1, the unset marker, so the
     * resource ids decide colors unless backgroundColor is set.
     */
    public StyleBuilder() {
        this.paddingDp = 10;
        this.backgroundColorResId = android.R.color.holo_blue_light;
        this.backgroundColor = -1;
        this.textColorResId = android.R.color.white;
        this.textColor = -1;
        this.heightInPixels = LayoutParams.WRAP_CONTENT;
        this.widthInPixels = LayoutParams.MATCH_PARENT;
        this.gravity = 17;
        this.scaleType = ImageView.ScaleType.FIT_XY;
        this.defaultConfiguration = DefaultConfiguration.DEFAULT;
    }
}
