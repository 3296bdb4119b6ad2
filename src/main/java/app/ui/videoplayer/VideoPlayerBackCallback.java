/*
 * Handles back presses for the video player by checking states in order. While a recording is
 * pending, it does nothing. If playback is stopped, it shows a resume or restart dialog. If the
 * top back-stack entry is tool_fragment, it cancels the tool unless the tool is active and
 * seeking. Any other back-stack entry is popped, and with an empty back stack it shows the options
 * dialog.
 */
package app.ui.videoplayer;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentManager;


import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class VideoPlayerBackCallback extends OnBackPressedCallback {

    public final VideoPlayerActivity activity;


    public VideoPlayerBackCallback(VideoPlayerActivity videoPlayerActivity) {
        // Passing true enables the callback at once, so it takes back presses as soon as it is
        // registered.
        super(true);
        activity = videoPlayerActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        VideoPlayerActivity videoPlayerActivity = activity;
        if (videoPlayerActivity.recordPending) {
            return;
        }
        if (videoPlayerActivity.stopped) {
            String messageString = videoPlayerActivity.getString(2132017230);
            String resumeString = videoPlayerActivity.getString(2132017205);
            String restartString = videoPlayerActivity.getString(2132017183);
            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(videoPlayerActivity, 2132082692);
            AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
            builder.setMessage(messageString);
            // The positive button runs DialogClickListener action 0, which resumes after
            // recording; the negative button uses app.common.DialogClickListener with code 6.
            builder.setPositiveButton(resumeString, new DialogClickListener(videoPlayerActivity, 0));
            builder.setNegativeButton(restartString, new app.common.DialogClickListener(6));
            builder.create().show();
            return;
        }
        if (videoPlayerActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            int count = videoPlayerActivity.getSupportFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backStackEntry1 = videoPlayerActivity.getSupportFragmentManager().getBackStackEntryAt(count);
            String toolString = backStackEntry1.getName();
            // The name check ignores case and treats a null entry name as not matching.
            boolean equalsIgnoreCase = toolString != null && toolString.equalsIgnoreCase("tool_fragment");
            if (equalsIgnoreCase) {
                if (videoPlayerActivity.toolActive) {
                    // While the tool is active, back does nothing if a seek is in progress.
                    if (!videoPlayerActivity.seeking) {
                        videoPlayerActivity.cancelTool();
                    }
                    return;
                } else {
                    videoPlayerActivity.cancelTool();
                    return;
                }
            } else {
                videoPlayerActivity.getSupportFragmentManager().popBackStack();
                return;
            }
        } else {
            videoPlayerActivity.showOptionsDialog();
            return;
        }
    }
}
