/*
 * A posted task that runs one VideoPlayerActivity operation chosen by action, with several codes
 * sharing a behaviour. Codes 0, 1 and 10 initialize the editor, 2 and 3 set seeking, 4 and 5 open
 * the audio picker, 6 and 7 load the player, and 14 and 15 open save with modes 1 and 2. Any code
 * outside 0–15 marks the timeline dirty and seeks the preview to the current position.
 */
package app.ui.videoplayer;

import android.view.View;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

public final class VideoPlayerRunnable implements Runnable {

    public final int action;

    public final VideoPlayerActivity activity;

    public VideoPlayerRunnable(VideoPlayerActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        VideoPlayerActivity activity = this.activity;
        switch (this.action) {
            case 0:
                try {
                    int i = VideoPlayerActivity.DEFAULT_INDEX;
                    // Exceptions from initEditor are printed and not rethrown, so this case does
                    // not propagate them to the posting handler.
                    activity.initEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1: {
                try {
                    int i = VideoPlayerActivity.DEFAULT_INDEX;
                    activity.initEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 2: {
                activity.seeking = true;
                break;
            }

            case 3: {
                activity.seeking = true;
                break;
            }

            case 4: {
                VideoPlayerActivity.openAudioPicker(activity);
                break;
            }

            case 5: {
                VideoPlayerActivity.openAudioPicker(activity);
                break;
            }

            case 6: {
                VideoPlayerActivity.loadPlayerWhenReady(activity);
                break;
            }

            case 7: {
                VideoPlayerActivity.loadPlayerWhenReady(activity);
                break;
            }

            case 8: {
                long position = activity.playerPosition;
                // Restarts from playerPosition as it stands when the task runs, not as it was when
                // the task was posted.
                activity.restartAt(position);
                break;
            }

            case 9: {
                int i = VideoPlayerActivity.DEFAULT_INDEX;
                activity.startSaveAfterAd();
                break;
            }

            case 10: {
                try {
                    int i = VideoPlayerActivity.DEFAULT_INDEX;
                    activity.initEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 11: {
                activity.textureView.setVisibility(View.VISIBLE);
                break;
            }

            case 12: {
                VideoPlayerActivity.resetAndLoad(activity);
                break;
            }

            case 13: {
                // A stopped player resumes after recording; otherwise playback restarts from
                // position 0.
                if (activity.stopped) {
                    activity.resumeAfterRecord();
                } else {
                    activity.restartAt(0L);
                }
                break;
            }

            case 14: {
                VideoPlayerActivity.openSave(activity, 1);
                break;
            }

            case 15: {
                VideoPlayerActivity.openSave(activity, 2);
                break;
            }

            default:
                // The flag is set first, then seekPreview gets the value of currentPosition() read
                // at this moment.
                activity.timelineDirty = true;
                long position = activity.currentPosition();
                activity.seekPreview(position);
                break;
        }
    }
}
