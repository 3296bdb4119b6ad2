// Stand-in for Huawei ML Kit's on-device image segmentation (the engine is not rebuilt): every
// frame gets one result without a mask, so the caller falls back to its blank mask.
package com.huawei.hms.mlsdk.imgseg;

import android.util.SparseArray;

import com.huawei.hms.mlsdk.common.MLFrame;

public final class MLImageSegmentationAnalyzer {
    public final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public SparseArray<MLImageSegmentation> analyseFrame(MLFrame frame) {
        SparseArray<MLImageSegmentation> results = new SparseArray<>();
        results.put(0, new MLImageSegmentation());
        return results;
    }
}
