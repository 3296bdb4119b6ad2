/*
 * Immutable value holding screen width, height and density, with value-based equals, hashCode and
 * toString.
 */
package app.network;

public final class ScreenSizeInfo {
  public final int width;
  public final int height;
  public final float density;

  public ScreenSizeInfo(int width, int height, float density) {
    this.width = width;
    this.height = height;
    this.density = density;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof ScreenSizeInfo)) return false;

    ScreenSizeInfo info = (ScreenSizeInfo) other;
    if (width != info.width) return false;
    // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0, which keeps
    // equals consistent with Float.hashCode.
    return height == info.height && Float.compare(this.density, info.density) == 0;
  }

  @Override
  public int hashCode() {
    // Combines the three fields with the usual 31 multiplier, so objects that are equal under
    // equals get equal hashes.
    int result = Integer.hashCode(this.width);
    result = 31 * result + Integer.hashCode(this.height);
    return 31 * result + Float.hashCode(this.density);
  }

  @Override
  public String toString() {
    return "BrimeLioScreenSizeInfo(width="
        + this.width
        + ", height="
        + this.height
        + ", density="
        + this.density
        + ")";
  }
}
