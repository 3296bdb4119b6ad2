/*
 * Shows a preview fragment's still image while the player buffers, and hides it once playback is
 * ready.
 */
package app.onboarding;

import android.widget.ImageView;

import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
    public final PreviewVideoFragment fragment;

    public PlayerStateListener(PreviewVideoFragment mediaPageFragment) {
        this.fragment = mediaPageFragment;
    }

    @Override // androidx.media3.common.Player.Listener
    public void onPlaybackStateChanged(int playbackState) {
        PreviewVideoFragment mediaPageFragment = this.fragment;
        // In Media3, state 2 is buffering and 3 is ready. INVISIBLE (4) keeps the image's layout
        // space, and other states leave its visibility unchanged.
        if (playbackState == 2) {
            ((ImageView) mediaPageFragment.getBinding().firstView).setVisibility(0);
        } else if (playbackState == 3) {
            ((ImageView) mediaPageFragment.getBinding().firstView).setVisibility(4);
        }
    }
}
