/*
 * Wraps one EventTitle constant, fixed at construction, so a receiver can switch on which of three
 * purchase cases is meant.
 */
package com.cyvitix.audiopicker.events;

public class PurchaseEventForAudioPicker {

    public final EventTitle eventTitle;

    public PurchaseEventForAudioPicker(EventTitle eventTitle) {
        this.eventTitle = eventTitle;
    }

    public enum EventTitle {
        SHOW_PURCHASE_SCREEN,
        NO_AD_OPEN_PURCHASE_ACTIVITY,
        PURCHASE_SUCCESS,
    }
}
