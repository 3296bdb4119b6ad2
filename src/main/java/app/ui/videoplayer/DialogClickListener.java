/*
 * Handles a dialog button click, with action choosing the behaviour for target. Action 0 resumes a
 * VideoPlayerActivity after recording. Action 1 opens the system details screen for the target
 * activity's package and dismisses the dialog. Action 2 resets a VideoTrimWithAiActivity to the
 * full clip, and other actions do nothing. Each case casts target, so action must match the type
 * of target.
 */
package app.ui.videoplayer;

import app.exposure.AdapterRefreshRunnable;
import app.exposure.AiEffectAdapter;
import app.exposure.EffectItem;
import trim.EditorTask;
import app.exposure.VideoTrimAiFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import kgs.com.videoreel.models.SegmentInfo;

import app.probe.AudioInfoProvider;
import app.probe.ImageSize;
import app.video.editor.AppState;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        action = i;
        target = obj;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = target;
        switch (action) {
          case 0: {
            int defaultIndex = VideoPlayerActivity.DEFAULT_INDEX;
            ((VideoPlayerActivity) obj).resumeAfterRecord();
            return;
          }
          case 1: {

              // Uri.fromParts with the package scheme gives package:<name>, which the
              // APPLICATION_DETAILS_SETTINGS action uses to pick the app.
              Uri uri = Uri.fromParts("package", ((FragmentActivity) obj).getPackageName(), null);
              Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
              intent.addFlags(268435456);
              ((FragmentActivity) obj).startActivity(intent);
              dialog.dismiss();
              return;
          }
          case 2: {
            int init = VideoTrimWithAiActivity.INITIAL_STATE;
            VideoTrimWithAiActivity videoTrimWithAiActivity = (VideoTrimWithAiActivity) obj;
            AudioInfoProvider instance = AudioInfoProvider.instance;
            ImageSize info = instance.getInfo(videoTrimWithAiActivity.filePath);
            // Resets the trim range to run from 0 to info.durationUs.
            AppState.INSTANCE.applyTrimRange(1, 0L, info.durationUs);
            VideoTrimAiFragment videoTrimAiFragment = videoTrimWithAiActivity.aiEffectFragment;
            // If the fragment does not exist yet, only the EditorTask posted below runs.
            if (videoTrimAiFragment != null) {
                videoTrimAiFragment.setActionEnabled(false);
                VideoTrimAiFragment fragment = videoTrimWithAiActivity.aiEffectFragment;
                ImageSize fragmentInfo = instance.getInfo(fragment.filePath);
                // Start over with a single segment that spans the whole clip
                fragment.timeline.clearEffects();
                // After the effects are cleared, one segment is added from 0 to durationUs / 1000,
                // so 90,000,000 becomes 90,000. That segment becomes currentSegment and is
                // appended to addedSegments.
                SegmentInfo segment = fragment.currentSegment = fragment.timeline.addSegment(0L, fragmentInfo.durationUs / 1000L, null, true, false);
                fragment.addedSegments.add(segment);
                // Selects the first item in both the fragment and the adapter; items must be
                // non-empty, or get(0) throws.
                fragment.selectedEffect = (EffectItem) fragment.effectAdapter.items.get(0);
                AiEffectAdapter adapter = fragment.effectAdapter;
                adapter.selectedItem = (EffectItem) adapter.items.get(0);
                AdapterRefreshRunnable refresh = new AdapterRefreshRunnable(adapter, 0);
                adapter.hostView.post(refresh);
            }
            videoTrimWithAiActivity.uiHandler.post(new EditorTask(videoTrimWithAiActivity, 14));
            return;
          }
        }
    }
}
