package kgs.com.promobannerlibrary;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * Holds fetched promotions as LiveData. The fetcher is a singleton, so the listener registered
 * last receives the results.
 */
public class PromotionViewModel extends AndroidViewModel {

    private MutableLiveData<List<PromotionBanner>> promotionList;

    public PromotionViewModel(@NonNull Application application) {
        super(application);
        this.promotionList = new MutableLiveData<>();
        PromotionsFetcher.getInstance().setPromotionFetchedListener(this::onPromotionFetched);
        fetchPromotions();
    }

    private void onPromotionFetched(final List<PromotionBanner> promotions) {
        // setValue must run on the main thread.
        promotionList.setValue(promotions);
    }

    public void fetchPromotions() {
        PromotionsFetcher.getInstance().fetchPromotions();
    }

    public MutableLiveData<List<PromotionBanner>> getPromotionList() {
        return this.promotionList;
    }
}
