/*
 * Keeps music categories and a base URL in LiveData for the fragment. The constructor creates a
 * MusicCategoryRepo and asks it to fetch, and the repository's callback stores both results.
 */
package com.cyvitix.audiopicker.AddingMusic;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cyvitix.audiopicker.Repo.MusicCategoryRepo;
import com.cyvitix.audiopicker.models.BaseURL;
import com.cyvitix.audiopicker.models.MusicCategory;

import java.util.List;

public class AddMusicViewModel extends ViewModel implements MusicCategoryRepo.MusicCategoryFetchedListener {
    private MutableLiveData<List<MusicCategory>> musicCategories;
    private MutableLiveData<BaseURL> baseURL;
    public MutableLiveData<Boolean> isExtractBtnSelected;
    private MusicCategoryRepo repo;

    public MutableLiveData<BaseURL> getBaseURL() {
        return baseURL;
    }

    public MutableLiveData<List<MusicCategory>> getMusicCategories() {
        return musicCategories;
    }

    public AddMusicViewModel(){
        init();
    }

    public void init(){
        repo=new MusicCategoryRepo();
        repo.fetchMusicCategories(this);
        musicCategories=new MutableLiveData<>();
        baseURL=new MutableLiveData<>();
        isExtractBtnSelected = new MutableLiveData<>();
    }

    public void fetchMusicCategories(){

    }

    @Override
    public void onMucisCategoryFetched(List<MusicCategory> musicCategories, BaseURL baseURL) {
        // setValue must run on the main thread and notifies active observers at once, so observers
        // receive the category list before the new base URL.
        this.musicCategories.setValue(musicCategories);
        this.baseURL.setValue(baseURL);
    }
}
