/*
 * Immutable set of appearance and layout values copied from a StyleBuilder, read by Crouton when
 * it builds its view and configuration. Color fields use -1 as an unset marker and a resource id
 * of 0 as none, so Crouton falls back from the direct value to the resource. toString also prints
 * a fixed value for each listed property that has no field here.
 */
package ui.crouton;

import android.widget.ImageView;

public final class Style {
    public final DefaultConfiguration configuration;
    public final int backgroundColorResourceId;
    public final int textColorResourceId;
    /**
     * -1 means unset, so Crouton tries textColorResourceId next.
     */
    public final int textColorValue;
    public final int heightInPixels;
    /**
     * 0 means match parent when Crouton builds the view; other values, negatives included, reach
     * the layout params unchanged.
     */
    public final int widthInPixels;
    public final int gravity;
    public final ImageView.ScaleType scaleType;
    public final int paddingInPixels;
    public final int backgroundColorValue;

    static {
        final StyleBuilder redBuilder = new StyleBuilder();
        redBuilder.backgroundColor = -48060;
        new Style(redBuilder);
        final StyleBuilder greenBuilder = new StyleBuilder();
        greenBuilder.backgroundColor = -6697984;
        new Style(greenBuilder);
        final StyleBuilder blueBuilder = new StyleBuilder();
        blueBuilder.backgroundColor = -13388315;
        new Style(blueBuilder);
    }

    /**
     * Copies every builder field one to one, with builder.paddingDp landing in paddingInPixels,
     * which Crouton applies as pixels. The builder is not kept, so later changes to it do not
     * affect this style.
     */
    public Style(final StyleBuilder builder) {
        this.configuration = builder.defaultConfiguration;
        this.backgroundColorResourceId = builder.backgroundColorResId;
        this.textColorResourceId = builder.textColorResId;
        this.textColorValue = builder.textColor;
        this.heightInPixels = builder.heightInPixels;
        this.widthInPixels = builder.widthInPixels;
        this.gravity = builder.gravity;
        this.scaleType = builder.scaleType;
        this.paddingInPixels = builder.paddingDp;
        this.backgroundColorValue = builder.backgroundColor;
    }

    /**
     * Properties with no field here, such as drawables, image, text size, shadow, font and
     * dimension resource ids, are printed as the constants 0, 0.0, false or null.
     */
    @Override
    public final String toString() {
        return "Style{"
                + "configuration="
                + this.configuration
                + ", backgroundColorResourceId="
                + this.backgroundColorResourceId
                + ", backgroundDrawableResourceId="
                + 0
                + ", backgroundColorValue="
                + this.backgroundColorValue
                + ", isTileEnabled="
                + false
                + ", textColorResourceId="
                + this.textColorResourceId
                + ", textColorValue="
                + this.textColorValue
                + ", heightInPixels="
                + this.heightInPixels
                + ", heightDimensionResId="
                + 0
                + ", widthInPixels="
                + this.widthInPixels
                + ", widthDimensionResId="
                + 0
                + ", gravity="
                + this.gravity
                + ", imageDrawable="
                + null
                + ", imageResId="
                + 0
                + ", imageScaleType="
                + this.scaleType
                + ", textSize="
                + 0
                + ", textShadowColorResId="
                + 0
                + ", textShadowRadius="
                + 0.0f
                + ", textShadowDy="
                + 0.0f
                + ", textShadowDx="
                + 0.0f
                + ", textAppearanceResId="
                + 0
                + ", paddingInPixels="
                + this.paddingInPixels
                + ", paddingDimensionResId="
                + 0
                + ", fontName="
                + null
                + ", fontNameResId="
                + 0
                + '}';
    }
}
