package app.ui;

import app.video.editor.AppState;

/**
 * Holds the preview ratio mode for the whole process; INSTANCE starts at mode 9 once the class is
 * initialized.
 */
public final class AspectRatio {

    public static final AspectRatio INSTANCE = new AspectRatio();

    public int ratioMode;

    static {
        // Mode 9 follows the video's own ratio
        INSTANCE.ratioMode = 9;
    }

    /**
     * Returns width over height of the video. The division is in floating point, so a zero height gives
     * Infinity or NaN instead of throwing.
     */
    public static double computeVideoRatio() {
        AppState state = AppState.instance;
        float width = state.videoWidth;
        float height = state.videoHeight;
        // Rotated by 90 or 270 degrees: swap the sides
        if (state.rotation % 180 != 0) {
            float temp = width;
            width = height;
            height = temp;
        }
        return (double) width / height;
    }

    public final double getAspectRatio() {
        int mode = this.ratioMode;
        if (mode == 9) {
            return computeVideoRatio();
        }
        // Modes 1 to 8 are the canvas sizes (CanvasSizeInfo.canvasSize). Any other mode falls
        // back to the video's ratio.
        switch (mode - 1) {
            case 0:
                return 1.7777777910232544;
            case 1:
                return 0.5625;
            case 2:
                return 1.0;
            case 3:
                return 1.3333333730697632;
            case 4:
                return 0.75;
            case 5:
                return 2.0;
            case 6:
                return 2.3499999046325684;
            case 7:
                return 1.850000023841858;
            default:
                return computeVideoRatio();
        }
    }
}
