/*
 * Data holder for one music category: its display name, its list of track names, a count of free
 * items, and a view type that separates a default list row from a native ad row.
 */
package com.cyvitix.audiopicker.models;

import java.util.ArrayList;
import java.util.List;

public class MusicCategory {

    String TAG = this.getClass().getName();

    public static int VIEW_TYPE_DEFAULT = 101;
    public static int VIEW_TYPE_NATIVE_AD = 202;

    public String name;
    public int freeItems;
    public List<String> musics;
    public boolean isDefault;
    public int viewType;
    public int resource;

    public int getFreeItems() {
        return freeItems;
    }

    public List<String> getMusics() {
        return musics;
    }

    public String getName() {
        return name;
    }

    /**
     * Starts with an empty ArrayList so callers can add tracks to a new category without a null
     * check.
     */
    public MusicCategory(){
        musics = new ArrayList<>();
    }

    /**
     * The given list is assigned, not copied, so later changes to it by the caller show up in
     * musics.
     */
    public MusicCategory(String name, int freeItems, List<String> musics, String ScreenTYPE, int viewType) {
        this.name = name;
        this.freeItems = freeItems;
        this.musics = musics;
        this.viewType = viewType;
    }
}
