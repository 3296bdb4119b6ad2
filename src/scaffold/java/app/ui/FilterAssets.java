// SCAFFOLD: stands for the selected filter's assets (missing from the tree), which the editor's filter job
// writes; the member the video exporter reads, on its filters path only.
package app.ui;

import app.filter.ui.RenderMode;

public final class FilterAssets {
    public static RenderMode renderMode = RenderMode.LOOKUP;
}
