/*
 * Runs one pass of post-layout work for VideoReelFragment, chosen by phase, and unregisters itself
 * so the pass happens once. Phase 0 waits until the clip layout has been laid out, then refreshes
 * the thumbnails. Any other phase, when selectedStart is positive, shows the slider and passes
 * selectedStart to it.
 */
package app.exposure;

import android.view.ViewTreeObserver;

import io.apptik.widget.MultiSlider;

import kgs.com.videoreel.view.ClippableLinearLayout;

public final class SliderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final VideoReelFragment owner;
    public final int phase;

    public SliderLayoutListener(VideoReelFragment owner, int phase) {
        this.phase = phase;
        this.owner = owner;
    }

    @Override
    public final void onGlobalLayout() {
        switch (phase) {
            case 0: {
                // The listener is removed before the work, so later layouts of the clip layout
                // never repeat it.
                VideoReelFragment videoReelFragment = this.owner;
                ((ClippableLinearLayout) videoReelFragment.binding.clipLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ((ClippableLinearLayout) videoReelFragment.binding.clipLayout).getMeasuredWidth();
                ((ClippableLinearLayout) videoReelFragment.binding.clipLayout).getMeasuredHeight();
                ((ClippableLinearLayout) videoReelFragment.binding.clipLayout).getWidth();
                ((ClippableLinearLayout) videoReelFragment.binding.clipLayout).getHeight();
                videoReelFragment.refreshThumbnails();
                return;
            }
            default: {
                VideoReelFragment videoReelFragment = this.owner;
                int selectedStart = videoReelFragment.selectedStart;
                // When selectedStart is 0 or less, the slider's visibility is left as it was.
                if (selectedStart > 0) {
                    ((MultiSlider) videoReelFragment.binding.slider).setVisibility(0);
                    ((MultiSlider) videoReelFragment.binding.slider).b(1).c(selectedStart);
                }
                ((MultiSlider) videoReelFragment.binding.slider).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
        }
    }
}
