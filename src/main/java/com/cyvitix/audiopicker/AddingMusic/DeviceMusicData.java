/*
 * Pairs one device track's display title with its playable file path.
 */
package com.cyvitix.audiopicker.AddingMusic;

public class DeviceMusicData {

    String title;
    String path;
    public DeviceMusicData(String title, String path) {
        this.title = title;
        this.path = path;
    }
}
