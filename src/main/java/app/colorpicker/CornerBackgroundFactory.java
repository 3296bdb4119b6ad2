/*
 * Builds a white rounded-rectangle ShapeDrawable for list item backgrounds, with one radius for
 * every corner.
 */
package app.colorpicker;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import display.DisplayUnitsKt;

public final class CornerBackgroundFactory {
    public final int type;
    public final float radius;

    public CornerBackgroundFactory(float radius, int type) {
        this.type = type;
        this.radius = radius;
    }

    public ShapeDrawable createDrawable() {
        float r = radius;
        // Eight values give an x and a y radius for each of the four corners; the same array also
        // rounds the inner hole.
        float[] radii = {r, r, r, r, r, r, r, r};
        float inset = DisplayUnitsKt.dpToPx(1);
        // RoundRectShape cuts an inner rectangle inset 1dp from each edge, so the white paint
        // fills only a 1dp outline ring.
        RectF rect = new RectF(inset, inset, inset, inset);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, rect, radii));
        drawable.getPaint().setColor(Color.WHITE);
        // Only type 0 gets inner padding
        if (type == 0) {
            int padding = DisplayUnitsKt.dpToPx(2);
            drawable.setPadding(padding, padding, padding, padding);
        }
        return drawable;
    }
}
