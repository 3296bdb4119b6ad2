/*
 * Animator update listener that forwards each frame to one of two static SliderView hooks: mode 0
 * calls SliderView.a and any other mode calls SliderView.b, each given the slider and the
 * animator.
 */
package app.slider;

import android.animation.ValueAnimator;

import com.yandex.div.internal.widget.slider.SliderView;

public final class SliderAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final SliderView view;

    public SliderAnimationListener(SliderView sliderView, int i) {
        this.mode = i;
        this.view = sliderView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        SliderView sliderView = this.view;
        switch (this.mode) {
            case 0:
                SliderView.a(sliderView, valueAnimator);
                return;
            default:
                SliderView.b(sliderView, valueAnimator);
                return;
        }
    }
}
