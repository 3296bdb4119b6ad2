/*
 * An immutable pair of a float alpha value and a boolean visibility flag.
 */
package app.onboarding;

public final class AlphaState {
    public final float alpha;
    public final boolean visible;

    public AlphaState(float alpha, boolean visible) {
        this.alpha = alpha;
        this.visible = visible;
    }
}
