/*
 * Applies one int value to a screen object chosen by kind. target is cast to the type that kind
 * expects, so a mismatched target throws ClassCastException. Kinds 2, 3 and 6 move a progress or
 * seek control to the value and end playback once it reaches a stored end position. Kind 4 passes
 * the value to VideoPlayerActivity.openSave, kind 5 scrolls a view horizontally to it, and any
 * other kind hands it to an IntConsumer.
 */
package app.export.ui;

import android.view.View;

import app.exposure.VideoTrimAiFragment;

import com.cyvitix.addmusictovideos.activities.audiotrim.AndroidCutterAudioTrimActivity;
import com.cyvitix.addmusictovideos.activities.audiotrim.VideoToAudioExtractorActivity;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.addmusictovideos.activities.videotrim.VideoTrimActivity;
import com.cyvitix.addmusictovideos.widget.KGSHorizontalScrollView;

import playback.PlaybackController;
import io.apptik.widget.MultiSlider;

import java.util.function.IntConsumer;

public final class UiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public UiTaskRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Any kind outside 2..6 falls to the default branch and treats target as an
        // IntConsumer.
        switch (kind) {
            case 2:
                AndroidCutterAudioTrimActivity audioTrimActivity = (AndroidCutterAudioTrimActivity) target;
                int i = this.value;
                // Any exception in this block is swallowed, so a failure partway through skips the
                // remaining steps without any signal.
                try {
                    // The cast to float keeps the fraction: 15000 out of a 60000 maximum gives 25f
                    // rather than 0. A maximum of 0 gives Infinity or NaN instead of throwing.
                    audioTrimActivity.waveformBar.setProgress(((float) i / audioTrimActivity.maxDurationMs) * 100f);

                    // Once the value reaches endPos, this stops playback and seeks back to
                    // startPos on each player that is present. Both players are null-checked, so
                    // either one may be absent.
                    if (i >= audioTrimActivity.endPos) {
                        audioTrimActivity.isPlaying = false;
                        audioTrimActivity.showPlayIcon();
                        PlaybackController controller = audioTrimActivity.playbackController;
                        if (controller != null) {
                            controller.pause();
                            audioTrimActivity.playbackController.seekTo(audioTrimActivity.startPos);
                        }
                        if (audioTrimActivity.mediaPlayer != null) {
                            audioTrimActivity.mediaPlayer.pause();
                            audioTrimActivity.mediaPlayer.seekTo(audioTrimActivity.startPos);
                        }
                    }
                } catch (Exception e) {}
                return;
            case 3:
                VideoToAudioExtractorActivity extractorActivity = (VideoToAudioExtractorActivity) target;
                int pos = value;

                extractorActivity.binding.seekSlider.setVisibility(View.VISIBLE);
                extractorActivity.binding.seekSlider.getThumb(1).setValue(pos);
                extractorActivity.lastPosition = pos;

                // Shows the time relative to the selection start, clamped at zero. With
                // startPositionMs at 10000, pos 12500 shows formatTime(2500) and pos 8000 shows
                // formatTime(0).
                int adjusted = pos - extractorActivity.startPositionMs;
                if (adjusted < 0) {
                    extractorActivity.binding.currentTimeText.setText(VideoToAudioExtractorActivity.formatTime(0));
                } else {
                    extractorActivity.binding.currentTimeText.setText(VideoToAudioExtractorActivity.formatTime(adjusted));
                }

                // The >= test means a position that jumps past endPositionMs still triggers
                // completion instead of being missed. The play button is then shown again.
                if (pos >= extractorActivity.endPositionMs) {
                    extractorActivity.onVideoCompleted();
                    extractorActivity.binding.playButton.setVisibility(View.VISIBLE);
                }
                return;
            case 4:
                VideoPlayerActivity.openSave((VideoPlayerActivity) target, value);
                return;
            case 5:
                // value is the x offset and y is always 0, so only the horizontal scroll position
                // changes.
                VideoTrimAiFragment aiFragment = (VideoTrimAiFragment) target;
                int offset = value;
                ((KGSHorizontalScrollView) aiFragment.binding.scrollView).smoothScrollTo(offset, 0);
                return;
            case 6:
                VideoTrimActivity trimActivity = (VideoTrimActivity) target;
                ((MultiSlider) trimActivity.binding.sixthView).setVisibility(View.VISIBLE);
                int sliderPos = value;

                ((MultiSlider) trimActivity.binding.sixthView).getThumb(1).setValue(sliderPos);
                // Unlike kind 3, the time text here shows the absolute position, with no start
                // offset subtracted.
                trimActivity.seekPosition = sliderPos;

                trimActivity.startTimeText.setText(VideoTrimActivity.formatTime(sliderPos));

                if (sliderPos >= trimActivity.endPosition) {
                    trimActivity.onVideoCompleted();
                    trimActivity.playIcon.setVisibility(View.VISIBLE);
                }
                return;
            default:
                IntConsumer callback = (IntConsumer) target;
                int cursorPos = value;
                callback.accept(cursorPos);
                return;
        }
    }
}
