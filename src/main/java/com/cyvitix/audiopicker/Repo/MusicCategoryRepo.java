/*
 * Wraps a FirebaseRepo and relays its parsed categories and base URL to one
 * MusicCategoryFetchedListener, keeping its own reference to both.
 */
package com.cyvitix.audiopicker.Repo;

import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;

import java.util.ArrayList;
import java.util.List;

public class MusicCategoryRepo implements FirebaseRepo.OnDataFetchedLisener {
    String TAG = this.getClass().getName();
    FirebaseRepo repo;
    BaseURL baseURL;
    List<MusicCategory> musicCategories;
    MusicCategoryFetchedListener listener;

    /**
     * Constructing the repo starts the database read at once and subscribes to its result.
     */
    public MusicCategoryRepo() {
        repo = new FirebaseRepo();
        repo.setOnDataFetchedListener(this);
    }

    /**
     * Only records the listener; the data comes from the read started in the constructor, so the
     * listener must be set before that read completes.
     */
    public void fetchMusicCategories(MusicCategoryFetchedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataFetched(BaseURL baseURL, List<MusicCategory> musicCategories) {
        new ArrayList<>();
        this.musicCategories = musicCategories;
        new BaseURL();
        this.baseURL = baseURL;

        String tracks = baseURL.tracks;
        listener.onMucisCategoryFetched(musicCategories, baseURL);
    }

    public interface MusicCategoryFetchedListener {
        void onMucisCategoryFetched(List<MusicCategory> musicCategories, BaseURL baseURL);
    }
}
