package com.cyvitix.audiopicker.events;

/**
 * EventBus message carrying a plain text, e.g. "addmusiccreated" when the picker comes to the front.
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
