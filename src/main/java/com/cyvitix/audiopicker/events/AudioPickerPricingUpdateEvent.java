/*
 * Immutable event carrying a yearly plan price and its trial-day value as strings, both fixed when
 * the event is constructed.
 */
package com.cyvitix.audiopicker.events;

public class AudioPickerPricingUpdateEvent {

    public final String yearlyPlanPrice;
    public final String yearlyPlanTrialDay;

    public AudioPickerPricingUpdateEvent(String yearlyPlanPrice, String yearlyPlanTrialDay) {
        this.yearlyPlanPrice = yearlyPlanPrice;
        this.yearlyPlanTrialDay = yearlyPlanTrialDay;
    }
}
