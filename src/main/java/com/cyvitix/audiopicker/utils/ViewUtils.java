package com.cyvitix.audiopicker.utils;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * Tag of the picker screen on top: the name of the newest back stack entry, or the store
     * ("music_store"), which is added without one.
     */
    public static String getTopFragmentMusicStore(Activity activity) {
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 0) {
            return FragmentTags.MUSIC_STORE;
        }
        String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
        return name == null ? "" : name;
    }
}
