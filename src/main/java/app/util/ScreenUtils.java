package app.util;

import android.content.res.Resources;

/** Screen measures: the AI effect strip sizes its rows' progress rings in density-independent pixels. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
