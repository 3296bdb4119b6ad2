/*
 * Lifecycle observer that stores a yearly plan's price or trial-day text on the merge-audio
 * activity, then posts both current values on the default EventBus as an
 * AudioPickerPricingUpdateEvent. Selector 0 updates the price and any other selector updates the
 * trial days. Each post carries the other field as last stored, which may still be its initial
 * value.
 */
package app.mergeaudio;

import androidx.lifecycle.Observer;

import com.cyvitix.audiopicker.events.AudioPickerPricingUpdateEvent;
import com.cyvitix.custom.drag.list.MergeAudioDragableActivity;

import org.greenrobot.eventbus.EventBus;

public final class PricingUpdateObserver implements Observer {
    public final int selector;
    public final MergeAudioDragableActivity activity;

    public PricingUpdateObserver(MergeAudioDragableActivity mergeAudioDragableActivity, int i) {
        this.selector = i;
        this.activity = mergeAudioDragableActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        MergeAudioDragableActivity mergeAudioDragableActivity = this.activity;
        switch (this.selector) {
            case 0:
                // The changed value is cast to String, so a value of another type throws
                // ClassCastException.
                mergeAudioDragableActivity.yearlyPlanPrice = (String) obj;
                EventBus.getDefault().post(new AudioPickerPricingUpdateEvent(mergeAudioDragableActivity.yearlyPlanPrice, mergeAudioDragableActivity.yearlyPlanTrialDay));
                return;
            default:
                mergeAudioDragableActivity.yearlyPlanTrialDay = (String) obj;
                EventBus.getDefault().post(new AudioPickerPricingUpdateEvent(mergeAudioDragableActivity.yearlyPlanPrice, mergeAudioDragableActivity.yearlyPlanTrialDay));
                return;
        }
    }
}
