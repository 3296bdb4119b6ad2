/*
 * A LiveData observer whose kind selects its role. Kind 0 stores the yearly price and kind 1
 * stores the trial days, and each then posts both values in an AudioPickerPricingUpdateEvent on
 * the default EventBus. Any other kind receives a CanvasSizeInfo; if its ratio differs from the
 * current one, it switches the aspect-ratio mode and re-sizes the preview texture view.
 */
package app.ui.videoplayer;

import app.colorpicker.CanvasSizeInfo;
import org.greenrobot.eventbus.EventBus;
import app.ui.AspectRatio;
import app.ui.RenderSettings;
import app.video.editor.AppState;

import androidx.lifecycle.Observer;

import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;
import com.cyvitix.audiopicker.events.AudioPickerPricingUpdateEvent;

public final class VideoPlayerObserver implements Observer {
    public final int kind;

    public final VideoPlayerActivity activity;

    public VideoPlayerObserver(VideoPlayerActivity videoPlayerActivity, int i) {
        this.kind = i;
        this.activity = videoPlayerActivity;
    }

    @Override
    public final void onChanged(final Object value) {
        VideoPlayerActivity videoPlayerActivity = this.activity;
        switch (this.kind) {
            case 0:
                videoPlayerActivity.yearlyPrice = (String) value;
                // The event also carries the current value of the other field, so each post
                // includes both the price and the trial days.
                AudioPickerPricingUpdateEvent event = new AudioPickerPricingUpdateEvent(videoPlayerActivity.yearlyPrice, videoPlayerActivity.trialDays);
                EventBus.getDefault().post(event);
                return;
            case 1:
                videoPlayerActivity.trialDays = (String) value;
                AudioPickerPricingUpdateEvent event2 = new AudioPickerPricingUpdateEvent(videoPlayerActivity.yearlyPrice, videoPlayerActivity.trialDays);
                EventBus.getDefault().post(event2);
                return;
            default:
                CanvasSizeInfo canvasInfo = (CanvasSizeInfo) value;
                int i = VideoPlayerActivity.DEFAULT_INDEX;
                AppState.INSTANCE.activeSound.toString();
                canvasInfo.toString();
                AspectRatio aspectRatio = AspectRatio.INSTANCE;
                double singleRatio = aspectRatio.getAspectRatio();
                // The tolerance is about 0.005, so a ratio difference of 0.003 changes nothing,
                // while 0.01 switches the mode.
                boolean withinTolerance = Math.abs(singleRatio - canvasInfo.ratioX / canvasInfo.ratioY) <= 0.004999999888241291;

                if (withinTolerance) {
                    break;
                }
                {
                    aspectRatio.ratioMode = canvasInfo.canvasSize;
                    double currentRatio2 = aspectRatio.getAspectRatio();
                    AspectRatio.computeVideoRatio();
                    double difference = Math.abs(aspectRatio.getAspectRatio() - AspectRatio.computeVideoRatio());
                    if (difference <= 0.005d) {
                        // If the new mode's ratio lies within 0.005 of the ratio from
                        // computeVideoRatio, mode 9 is used instead.
                        aspectRatio.ratioMode = 9;
                    }
                    RenderSettings settings = RenderSettings.instance;
                    double rs = aspectRatio.getAspectRatio();

                    // Shows the preview panel first, then sets visibility 4 on the texture view,
                    // applies the new ratio and requests a layout.
                    videoPlayerActivity.showPreviewPanel();
                    videoPlayerActivity.textureView.setVisibility(4);
                    videoPlayerActivity.textureView.setAspectRatio((float) rs);
                    videoPlayerActivity.textureView.requestLayout();
                }
        }
    }
}
