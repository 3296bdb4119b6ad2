// SCAFFOLD: stands for src/main/java/app/exposure/VideoTrimAiFragment.java (the AI effect strip and its timeline) while
// it stays out of the build; the members VideoTrimWithAiActivity sets and calls (its trim.AiEffectFragment), those
// DispatchRunnable (kind 20) and UiTaskRunnable (kind 5) reach. It shows no view.
package app.exposure;

import androidx.fragment.app.Fragment;

import app.reel.ReelController;
import app.reel.SegmentListener;
import kgs.com.videoreel.models.SegmentInfo;

public class VideoTrimAiFragment extends Fragment implements SegmentListener {
    public Binding binding;
    public String videoPath;
    public Object effectListener;
    public boolean isFirstLaunch;
    public Object playbackListener;
    public long startPosition;
    public float frameInterval;
    public long endPosition;
    public ReelController controller;
    public ReelController timeline;
    public int selectedIndex;
    public long startTime;
    public long endTime;
    public boolean scrollImmediately;

    public void scrollTo(int x) {
    }

    public void onSegment(SegmentInfo info, int index) {
    }

    public void onDone() {
    }
    public long pendingEffectStartUs = -1L;
    public SegmentInfo pendingEffect;

    public static final class Binding {
        public final Object scrollView;
        public final Object timelineScroll;
        public Object panel;
        public Object recyclerView;
        public Object ruler;

        public Binding(Object scrollView) {
            this.scrollView = scrollView;
            this.timelineScroll = scrollView;
        }
    }

    public void pausePreview() {
    }

    public void scrollToPosition(int position) {
    }
}
