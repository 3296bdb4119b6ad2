/*
 * Keys for the intent extras that the download service reads.
 */
package com.cyvitix.audiopicker.music_download;

public class AudioPickerConstants {

    public static final String URL = "url";
    public static final String TRACK = "track";
    public static final String CATEGORY = "category";

}
