// SCAFFOLD: stands for the RGBA colour of the effect programs (missing from the tree) until the
// effect renderers are written; only the constructor AppState calls.
package app.color;

public final class ColorTint {
    public ColorTint(float red, float green, float blue, float alpha, int mode) {
    }
}
