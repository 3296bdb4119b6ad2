/*
 * Tag strings for the app's screens, one constant per screen, used to name fragments.
 */
package com.cyvitix.audiopicker.utils;

public final class FragmentTags {
    public static final String LANDING_SCREEN = "landing_screen";
    public static final String AUDIO_EDIT = "audio_edit";
    public static final String VIDEO_EDIT = "video_edit";
    public static final String SHARE = "share";
    public static final String RECORD_AUDIO = "record_audio";
    public static final String MUSIC_LIST = "music_list";
    /**
     * Its value, PROMO_STORE, is upper case and differs from the constant's name, so compare
     * against the constant rather than retyping the string.
     */
    public static final String PROMOTIONAL_STORE = "PROMO_STORE";
    public static final String STORE = "store";
    public static final String MAIN_EDITING = "main_editing";
    public static final String MUSIC_STORE = "music_store";
    public static final String DOWNLOAD_MUSIC = "download_music";
}
