// SCAFFOLD: stands for src/main/java/app/ui/AspectRatio.java (the canvas ratio) until the export job brings it in;
// the members the video exporter and the editor's canvas observer use, with the real file's ratio per mode (the
// canvas size code: 1 16:9 ... 8 1.85:1; 9, the default, the video's own ratio).
package app.ui;

import app.video.editor.AppState;

public final class AspectRatio {
    public static final AspectRatio INSTANCE = new AspectRatio();

    public int ratioMode = 9;

    public static double computeVideoRatio() {
        AppState state = AppState.instance;
        float width = state.videoWidth;
        float height = state.videoHeight;
        if (state.rotation % 180 != 0) {
            float temp = width;
            width = height;
            height = temp;
        }
        return (double) width / height;
    }

    public double getAspectRatio() {
        switch (ratioMode) {
            case 1: return 1.7777777910232544;
            case 2: return 0.5625;
            case 3: return 1.0;
            case 4: return 1.3333333730697632;
            case 5: return 0.75;
            case 6: return 2.0;
            case 7: return 2.3499999046325684;
            case 8: return 1.850000023841858;
            default: return computeVideoRatio();
        }
    }
}
