/*
 * An event with no fields; only its type carries meaning to whoever receives it.
 */
package com.cyvitix.audiopicker.events;

public class AudioPickerPurchaseUpdateEvent {
    public AudioPickerPurchaseUpdateEvent() {
    }
}
