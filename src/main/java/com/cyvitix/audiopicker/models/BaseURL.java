/*
 * Plain holder for a single tracks string, set by constructor or directly.
 */
package com.cyvitix.audiopicker.models;

public class BaseURL  {

    public String tracks;

    public BaseURL() {
    }

    public String getTracks() {
        return tracks;
    }

    public BaseURL(String tracks) {
        this.tracks = tracks;
    }
}
