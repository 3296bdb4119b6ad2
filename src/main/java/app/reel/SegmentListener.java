/*
 * Receives SegmentInfo items with their index through onSegment, plus an onDone signal.
 */
package app.reel;

import kgs.com.videoreel.models.SegmentInfo;

public interface SegmentListener {
    void onSegment(SegmentInfo info, int index);

    void onDone();

}
