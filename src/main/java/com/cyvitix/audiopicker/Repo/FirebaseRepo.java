/*
 * Reads the whole Firebase Realtime Database root once and turns it into a BaseURL plus a list of
 * MusicCategory entries. The constructor starts this read immediately. The parsed result is stored
 * for the getters and passed to the one registered OnDataFetchedLisener.
 */
package com.cyvitix.audiopicker.Repo;

import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class FirebaseRepo {
    String TAG = this.getClass().getName();
    BaseURL baseURL;
    List<MusicCategory> musicCategories;
    OnDataFetchedLisener listener;
    Boolean status = false;

    public FirebaseRepo() {
        musicCategories = new ArrayList<>();
        fetchData();
    }

    /**
     * Each successful read replaces musicCategories with a new list; if the read is cancelled
     * nothing is stored, status stays false and no callback fires.
     */
    public void fetchData() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        database.getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                baseURL = snapshot.child("BaseURL").getValue(BaseURL.class);
                musicCategories = new ArrayList<>();
                // Each child of Tracks supplies a category name, a free_items count and a files
                // list whose string values become the category's musics.
                for (DataSnapshot track : snapshot.child("Tracks").getChildren()) {
                    MusicCategory musicCategory = new MusicCategory();
                    musicCategory.name = track.child("category").getValue(String.class);
                    musicCategory.freeItems = track.child("free_items").getValue(int.class);

                    for (DataSnapshot item : track.child("files").getChildren()) {
                        String s = item.getValue(String.class);
                        musicCategory.musics.add(s);
                    }
                    musicCategories.add(musicCategory);
                }

                status = true;
                // The listener is called without a null check, so it must be registered before the
                // snapshot arrives.
                listener.onDataFetched(baseURL, musicCategories);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    public BaseURL getBaseURL() {
        return baseURL;
    }

    public void setOnDataFetchedListener(OnDataFetchedLisener onDataFetchedListener) {
        this.listener = onDataFetchedListener;
    }

    public interface OnDataFetchedLisener {
        void onDataFetched(BaseURL baseURL, List<MusicCategory> musicCategories);
    }

    public List<MusicCategory> getMusicCategories() {
        return musicCategories;
    }

    public Boolean getStatus() {
        return status;
    }
}
