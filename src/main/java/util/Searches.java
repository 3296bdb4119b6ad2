package util;

import app.video.editor.SpeedSegment;

import java.util.List;

/** Lookups in the speed segments of the timeline. */
public final class Searches {
    private Searches() {
    }

    /**
     * Index of the segment whose range holds timeUs (both ends included, the first one wins at a
     * shared end), or -1 when none does or there are no segments.
     */
    public static int findIndex(long timeUs, List segments) {
        if (segments == null) {
            return -1;
        }
        for (int i = 0; i < segments.size(); i++) {
            SpeedSegment segment = (SpeedSegment) segments.get(i);
            if (segment.startUs <= timeUs && timeUs <= segment.endUs) {
                return i;
            }
        }
        return -1;
    }
}
