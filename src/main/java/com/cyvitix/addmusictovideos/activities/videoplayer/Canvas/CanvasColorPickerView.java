/*
 * A final RoundedImageView subclass that can be declared in XML layouts, relying on its parent for
 * all drawing.
 */
package com.cyvitix.addmusictovideos.activities.videoplayer.Canvas;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.LinkedHashMap;

public final class CanvasColorPickerView extends RoundedImageView {

    /**
     * Android layout inflation calls this two-argument constructor, passing the XML attributes
     * through to RoundedImageView.
     */
    public CanvasColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        new LinkedHashMap<>();
    }
}
