/*
 * Builds a lookup table from Bitmap.CompressFormat ordinals to case numbers: JPEG 1, PNG 2 and
 * WEBP 3.
 */
package app.network;

import android.graphics.Bitmap;

public abstract class ImageFormatMapper {
  // Switch-table ordinals for Bitmap.CompressFormat.
  public static final int[] $SwitchMap$android$graphics$Bitmap$CompressFormat;

  static {
    // The table is sized by the runtime's own enum, so every ordinal has a slot, and any format
    // not listed keeps 0.
    int[] ordinals = new int[Bitmap.CompressFormat.values().length];
    // Each entry is guarded separately, so a format constant missing at runtime is skipped instead
    // of failing class setup.
    try {
      ordinals[Bitmap.CompressFormat.JPEG.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[Bitmap.CompressFormat.PNG.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ordinals[Bitmap.CompressFormat.WEBP.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    $SwitchMap$android$graphics$Bitmap$CompressFormat = ordinals;
  }
}
