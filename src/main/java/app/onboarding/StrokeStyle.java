/*
 * An immutable bundle of float width, height and radius values with an int color.
 */
package app.onboarding;

public final class StrokeStyle {
    public final float width;
    public final float height;
    public final float radius;
    public final int color;

    public StrokeStyle(float width, float height, float radius, int color) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.color = color;
    }
}
