package tasks.internal;

import app.adapter.WaveformHolder;
import app.audio.extract.AudioTrimTaskRunnable;
import app.audio.extract.GlobalLayoutAction;
import app.audio.extract.PlaybackTickRunnable;
import app.export.ui.SaveUiState;
import app.exposure.AudioEditFragment;
import app.exposure.DelayedAction;
import app.exposure.DialogAnimationListener;
import app.exposure.VideoTrimAiFragment;
import app.listeners.BackPressedHandler;
import app.slowmotion.SlowMotionListener;
import app.tracks.TrackAdapter;
import app.ui.RecordTask;
import app.ui.RecorderState;
import app.ui.videoplayer.VideoPlayerAnimationListener;
import app.ui.videoplayer.VideoPlayerAnimatorListener;
import app.ui.videoplayer.VideoPlayerCallbacks;
import app.util.WaveformUpdateTask;
import app.waveform.WaveformTarget;

import android.content.BroadcastReceiver;
import android.media.MediaPlayer;

import com.cyvitix.CustomWaveFormSeekbar;
import com.cyvitix.addmusictovideos.activities.MainActivity;
import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;
import com.cyvitix.addmusictovideos.activities.slowmotion.SlowMotionActivity;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimWithAiActivity;
import com.cyvitix.audiopicker.utils.FileUtils;
import com.cyvitix.save.SaveActivity;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
   public final Object payload;
   public final int kind;

   public DispatchRunnable(Object payload, int kind) {
      this.kind = kind;
      this.payload = payload;
   }

   /**
    * Each kind casts the payload to a different type. A kind that does not match the payload's
    * type throws ClassCastException.
    */
   @Override
   public final void run() {
      switch (this.kind) {
         case 4:
            ((MainActivity) ((BackPressedHandler) this.payload).getActivity()).setWaitingForResult(false);
            return;

         case 5: {
            SaveActivity activity = (SaveActivity) this.payload;
            MediaPlayer player = activity.getMediaPlayer();
            if (player != null) {
               try {
                  if (player.isPlaying()) {
                     // Updates just the playback position in a copy of the state. The task reposts
                     // itself every 200 ms while the player keeps playing.
                     SaveUiState state = activity.getUiState();
                     activity.setUiState(state.copy(state.getMode(), state.getProgress(), state.getFailedMessage(), state.getBackEnabled(),
                           state.getHomeEnabled(), state.getShareEnabled(), state.getShowBannerAd(), state.getShowRemoveAds(),
                           state.getShowNativeAd(), state.isAudio(), state.isPlaying(), player.getCurrentPosition(),
                           state.getAudioDurationMs(), state.getVideoPath(), state.getSourceVideoPath(), state.getShowVideoPlayer()));
                     activity.getMainHandler().postDelayed(this, 200L);
                  }
               } catch (IllegalStateException e) {
                  e.toString();
               }
            }
            return;
         }

         case 10:
            ((AndroidCutterAudioTrimActivity) ((WaveformUpdateTask) this.payload).target).waveformBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 11:
            ((PlaybackTickRunnable) this.payload).activity.waveformBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 12:
            ((AudioTrimTaskRunnable) this.payload).activity.waveformSeekBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 13:
            ((AudioTrimTaskRunnable) this.payload).activity.waveformSeekBar.setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 14:
            SlowMotionActivity.openSaveActivity(((SlowMotionListener) this.payload).activity, 3);
            return;

         case 15:
            VideoPlayerActivity.openSave(((VideoPlayerAnimationListener) this.payload).activity, 3);
            return;

         case 16: {
            VideoPlayerCallbacks callbacks = (VideoPlayerCallbacks) this.payload;
            // Flag 16 is FLAG_NOT_TOUCHABLE, so clearing it makes the window accept touches again.
            callbacks.activity.getWindow().clearFlags(16);
            VideoPlayerActivity activity = callbacks.activity;
            activity.recordPending = false;
            // A paused player only hides the touch blocker. Recording starts only when the player
            // is neither paused nor already stopped.
            if (activity.paused) {
               activity.binding.touchBlocker.setClickable(false);
               activity.binding.touchBlocker.setVisibility(8);
            } else if (!activity.stopped) {
               activity.pausePlaybackForEdit();
               activity.stopped = true;
               activity.binding.bottomPanel.animate().translationY(activity.binding.bottomPanel.getHeight())
                     .setListener(new VideoPlayerAnimatorListener(activity, 1));
               activity.binding.topPanel.animate().translationY(-activity.binding.topPanel.getHeight())
                     .setListener(new VideoPlayerAnimatorListener(activity, 0));
               activity.binding.recordButton.setEnabled(false);
               if (activity.player != null) {
                  // Mutes every track so the recording does not pick up playback audio.
                  for (int i = 0; i < ((ArrayList) activity.player.items).size(); i++) {
                     activity.player.getItem(i).setVolume(0.0F);
                  }
               }
               RecorderState recorder = new RecorderState();
               recorder.outputFile = null;
               recorder.fileName = "";
               recorder.recording = false;
               recorder.context = activity;
               recorder.filePath = "Recorded#acme$" + System.currentTimeMillis() + ".mp3";
               recorder.outputFile = FileUtils.getRecordFile(recorder.context);
               recorder.fileName = recorder.outputFile.toString() + "/" + recorder.filePath;
               // The state is stored while its fields are still the first set. They are then
               // overwritten with the file name that is actually recorded.
               activity.recordingState = recorder;
               recorder.recording = true;
               recorder.filePath = "acme_recorded_" + System.currentTimeMillis() + ".mp3";
               recorder.outputFile = FileUtils.getRecordFile(recorder.context);
               recorder.fileName = recorder.outputFile.toString() + "/" + recorder.filePath;
               new RecordTask(recorder, 0).execute(new String[0]);
               activity.timelineDirty = true;
               activity.recordStartTime = activity.currentPosition();
               activity.currentPosition();
               TrackAdapter adapter = activity.adapter;
               adapter.recordPosition = activity.currentPosition();
               adapter.recording = true;
               adapter.notifyDataSetChanged();
               activity.updateTrimButtons();
               // On an empty list this gives -1, and no scroll happens.
               int lastPosition = activity.adapter.getItemCount() - 1;
               if (lastPosition > -1) {
                  activity.binding.trackList.smoothScrollToPosition(lastPosition);
               }
            }
            return;
         }

         case 17:
            ((CustomWaveFormSeekbar) this.payload).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 18:
            ((CustomWaveFormSeekbar) ((WaveformHolder) this.payload).target).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 19:
            ((CustomWaveFormSeekbar) ((WaveformTarget) this.payload).target).setSample(new int[]{0, 0, 0, 0, 0, 1});
            return;

         case 20:
            try {
               ((VideoTrimWithAiActivity) ((VideoTrimAiFragment) ((GlobalLayoutAction) this.payload).target).requireActivity()).startAiMaskGeneration();
            } catch (IllegalStateException e) {
               e.printStackTrace();
            }
            return;

         case 21:
            ((DelayedAction) this.payload).activity.binding.loadingOverlay.setVisibility(8);
            return;

         case 22: {
            DelayedAction action = (DelayedAction) this.payload;
            VideoTrimWithAiActivity activity = action.activity;
            activity.isExporting = false;
            activity.binding.loadingOverlay.setVisibility(8);
            VideoTrimWithAiActivity target = action.activity;
            target.isMaskGenerating = false;
            target.showTrimFragment(false);
            try {
               action.activity.initPlayback();
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         }

         case 23: {
            DelayedAction action = (DelayedAction) this.payload;
            action.activity.binding.loadingOverlay.setVisibility(8);
            try {
               VideoTrimWithAiActivity activity = action.activity;
               activity.isMaskGenerating = false;
               activity.initPlayback();
            } catch (Exception e) {
               e.toString();
               e.printStackTrace();
            }
            return;
         }

         case 24:
            VideoTrimWithAiActivity.launchSave(((DialogAnimationListener) this.payload).activity, 3);
            return;

         case 25:
            ((AudioEditFragment) this.payload).refreshToggleIcons();
            return;

         case 26: {
            BroadcastReceiver.PendingResult result = (BroadcastReceiver.PendingResult) this.payload;
            // The pending broadcast result may be null.
            if (result != null) {
               result.finish();
            }
            return;
         }
      }
   }
}
