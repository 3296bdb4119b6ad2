/*
 * Supplies the onboarding pager with exactly three pages. Each page is a PreviewVideoFragment
 * whose arguments carry the video and image resource ids found at that page's position in the two
 * lists.
 */
package app.onboarding;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public final class MediaPagerAdapter extends FragmentStateAdapter {
    public final List imageResIds;
    public final List videoResIds;

    @Override
    public int getItemCount() {
        return 3;
    }

    public MediaPagerAdapter(OnboardingFragment onboardingFragment, List videoRes, List imageRes) {
        super(onboardingFragment);
        this.videoResIds = videoRes;
        this.imageResIds = imageRes;
    }

    @Override
    public Fragment createFragment(int position) {
        PreviewVideoFragment mediaPageFragment = new PreviewVideoFragment();
        Bundle bundle = new Bundle();
        // Both lists must hold a Number at every position up to 2. A shorter list throws
        // IndexOutOfBoundsException when that page is created.
        bundle.putInt("video_res", ((Number) this.videoResIds.get(position)).intValue());
        bundle.putInt("image_res", ((Number) this.imageResIds.get(position)).intValue());
        mediaPageFragment.setArguments(bundle);
        return mediaPageFragment;
    }
}
