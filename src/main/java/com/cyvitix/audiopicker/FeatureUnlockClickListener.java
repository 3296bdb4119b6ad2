/*
 * Routes clicks from the feature-unlock screen to one of three static handlers on
 * FeatureUnlockFragmentForAudio. The handler is chosen by an action code fixed at construction, so
 * one listener class can serve several buttons.
 */
package com.cyvitix.audiopicker;

import android.view.View;

public final class FeatureUnlockClickListener implements View.OnClickListener {
    public final int action;
    public final FeatureUnlockFragmentForAudio fragment;

    @Override
    public final void onClick(View view) {
        // Code 0 goes to the go-pro handler and 1 to the watch-ad handler; any other value, such
        // as 2 or -1, goes to the close handler.
        switch (action) {
            case 0:
                FeatureUnlockFragmentForAudio.onGoProClick(this.fragment, view);
                return;
            case 1:
                FeatureUnlockFragmentForAudio.onWatchAdClick(this.fragment, view);
                return;
            default:
                FeatureUnlockFragmentForAudio.onCrossClick(this.fragment, view);
                return;
        }
    }

    public FeatureUnlockClickListener(FeatureUnlockFragmentForAudio featureUnlockFragmentForAudio, int i) {
        this.action = i;
        this.fragment = featureUnlockFragmentForAudio;
    }
}
