/*
 * Declares a callback type that delivers a list of music strings.
 */
package com.cyvitix.audiopicker.Repo;

import java.util.List;

public class MusicRepo {
    public interface MusicListFetchedListener {
        void onMusicFetched(List<String> musics);
    }

    public void fetchMusics(String category) {

    }
}
