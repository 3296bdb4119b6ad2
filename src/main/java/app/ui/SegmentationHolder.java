/*
 * Holds a reference to an MLImageSegmentationAnalyzer, null until assigned.
 */
package app.ui;

import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;

public final class SegmentationHolder {
    public MLImageSegmentationAnalyzer analyzer;
}
