/*
 * Empty marker event; posting it makes the download service stop itself.
 */
package com.cyvitix.audiopicker.music_download;

public class StopServiceMessageEvent {
    public StopServiceMessageEvent(){

    }
}
