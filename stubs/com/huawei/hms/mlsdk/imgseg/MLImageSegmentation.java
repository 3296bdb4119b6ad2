// Stand-in for Huawei ML Kit's segmentation result (no registry serves the SDK): grayscale is the
// mask, null when nothing was found.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

public final class MLImageSegmentation {
    public Bitmap grayscale;
}
