package com.cyvitix.audiopicker.Repo;

import F2.q_2;
import F2.s_2;

import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import s2.a_2;
import s2.b_2;
import s2.c_2;
import s2.e;
import s2.g_2;
import s2.m_2;

import x2.d;

/**
 * Loads the BaseURL and the track categories from the database, starting the load in the
 * constructor.
 */
public class FirebaseRepo {
    String TAG = this.getClass().getName();
    BaseURL baseURL;
    List<MusicCategory> musicCategories;
    OnDataFetchedLisener listener;
    Boolean status = false;

    public FirebaseRepo() {
        musicCategories = new ArrayList<>();
        // The listener is set only after construction, so the callback depends on the data
        // arriving after setOnDataFetchedListener is called.
        fetchData();
    }

    public void fetchData() {
        g_2 database = g_2.b();
        database.a();
        new e(database.c, d.e).a(new m_2() {
            @Override
            public void onDataChange(b_2 snapshot) {
                baseURL = snapshot.a("BaseURL").c(BaseURL.class);
                musicCategories = new ArrayList<>();
                // Each child of "Tracks" becomes one MusicCategory with its name, free item count
                // and file list.
                a_2 tracks = snapshot.a("Tracks").b();
                Iterator trackIterator = tracks.b;
                while (trackIterator.hasNext()) {
                    q_2 trackDS = (q_2) trackIterator.next();
                    e track = tracks.c.b.b(trackDS.a.b);
                    s_2 trackNode = F2.m_2.g(trackDS.b).b;

                    MusicCategory musicCategory = new MusicCategory();
                    musicCategory.name = new b_2(track.b("category"), F2.m_2.g(trackNode.b(new d("category")))).c(String.class);
                    musicCategory.freeItems = new b_2(track.b("free_items"), F2.m_2.g(trackNode.b(new d("free_items")))).c(int.class);

                    a_2 files = new b_2(track.b("files"), F2.m_2.g(trackNode.b(new d("files")))).b();
                    Iterator fileIterator = files.b;
                    // File values are added in the iteration order of the "files" child.
                    while (fileIterator.hasNext()) {
                        q_2 item = (q_2) fileIterator.next();
                        files.c.b.b(item.a.b);
                        String s = B2.b_2.b(F2.m_2.g(item.b).b.getValue(), String.class);
                        musicCategory.musics.add(s);
                    }
                    musicCategories.add(musicCategory);
                }

                // Marks that at least one fetch has completed; it is never reset to false.
                status = true;
                // Throws NullPointerException if no listener was set before the data arrived.
                listener.onDataFetched(baseURL, musicCategories);
            }

            @Override
            public void onCancelled(c_2 error) {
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
