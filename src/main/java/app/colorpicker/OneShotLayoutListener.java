/*
 * Calls ColorPickerFragment.onLayoutReady on the first global layout pass, then removes itself
 * from the view's tree observer so later layout passes do not call it again.
 */
package app.colorpicker;

import android.view.View;
import android.view.ViewTreeObserver;

public final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ColorPickerFragment layoutTarget;
    public final View targetView;

    public OneShotLayoutListener(ColorPickerFragment target, View view) {
        this.layoutTarget = target;
        this.targetView = view;
    }

    @Override
    public void onGlobalLayout() {
        ColorPickerFragment target = layoutTarget;
        target.onLayoutReady();
        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
