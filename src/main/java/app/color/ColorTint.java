package app.color;

/** An RGBA colour (each channel 0..1) that the effect programs tint with. */
public final class ColorTint {
    public final float red;
    public final float green;
    public final float blue;
    public final float alpha;

    public ColorTint(float red, float green, float blue, float alpha, int mode) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
