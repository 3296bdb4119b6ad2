package app.ui.videoplayer;

import app.exposure.AdapterRefreshRunnable;
import app.exposure.AiEffectAdapter;
import app.exposure.EffectCatalog;
import app.exposure.EffectItem;
import app.exposure.TrimActionRunnable;
import app.exposure.VideoTrimAiFragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;

import kgs.com.videoreel.models.SegmentInfo;

import app.media.AudioInfoProvider;
import app.media.ImageSize;
import app.video.editor.AppState;

import yads.aa0;
import yads.ba0;

/**
 * One click handler shared by several dialogs; action picks the target type, and target is cast to
 * match.
 */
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

              // Opens this app's system settings page, for example so the user can grant a
              // permission.
              Uri uri = Uri.fromParts("package", ((FragmentActivity) obj).getPackageName(), null);
              Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
              // This flag is FLAG_ACTIVITY_NEW_TASK.
              intent.addFlags(268435456);
              ((FragmentActivity) obj).startActivity(intent);
              dialog.dismiss();
              return;
          }
          case 2: {
            int init = VideoTrimWithAiActivity.DEFAULT_INDEX;
            VideoTrimWithAiActivity videoTrimWithAiActivity = (VideoTrimWithAiActivity) obj;
            AudioInfoProvider instance = AudioInfoProvider.INSTANCE;
            ImageSize info = instance.getInfo(videoTrimWithAiActivity.filePath);
            // Resets the trim range to the whole clip, from 0 to its full duration.
            AppState.INSTANCE.setRange(1, 0L, info.duration);
            VideoTrimAiFragment videoTrimAiFragment = videoTrimWithAiActivity.aiEffectFragment;
            // The fragment may not exist yet; then only the range reset and the posted action
            // apply.
            if (videoTrimAiFragment != null) {
                videoTrimAiFragment.setActionEnabled(false);
                VideoTrimAiFragment fragment = videoTrimWithAiActivity.aiEffectFragment;
                ImageSize fragmentInfo = instance.getInfo(fragment.filePath);
                // Start over with a single segment that spans the whole clip
                SegmentInfo segment = fragment.currentSegment = fragment.segmentFactory.createSegment(0L, fragmentInfo.duration, null, true, false);
                fragment.segments.add(segment);
                // Both the fragment and its adapter go back to the first effect so their
                // selections agree.
                fragment.selectedEffect = (EffectItem) EffectCatalog.items.get(0);
                AiEffectAdapter adapter = fragment.effectAdapter;
                adapter.selectedEffect = (EffectItem) adapter.effects.get(0);
                AdapterRefreshRunnable refresh = new AdapterRefreshRunnable(adapter, 0);
                // Refreshing through a post runs after the list's current layout pass.
                adapter.listView.post(refresh);
            }
            videoTrimWithAiActivity.uiHandler.post(new TrimActionRunnable(videoTrimWithAiActivity, 14));
            return;
          }
          default:
            ba0.a((aa0) obj, dialog, which);
        }
    }
}
