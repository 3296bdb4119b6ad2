/*
 * Exposes fetched promotions as LiveData for observers. The constructor registers a listener on
 * the PromotionsFetcher singleton and starts a fetch. The listener reaches this view model only
 * through a WeakReference, so the long-lived singleton alone does not keep it from being garbage
 * collected.
 */
package kgs.com.promobannerlibrary;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;
import java.util.List;

public class PromotionViewModel extends AndroidViewModel {

    private MutableLiveData<List<PromotionBanner>> promotionList;

    public PromotionViewModel(@NonNull Application application) {
        super(application);
        this.promotionList = new MutableLiveData<>();
        final WeakReference<PromotionViewModel> viewModelRef = new WeakReference<>(this);
        PromotionsFetcher.getInstance().setPromotionFetchedListener(promotions -> {
            PromotionViewModel viewModel = viewModelRef.get();
            if (viewModel != null) {
                viewModel.onPromotionFetched(promotions);
            }
        });
        fetchPromotions();
    }

    private void onPromotionFetched(final List<PromotionBanner> promotions) {
        // setValue must run on the main thread, so the fetcher's callback has to arrive there.
        promotionList.setValue(promotions);
    }

    public void fetchPromotions() {
        PromotionsFetcher.getInstance().fetchPromotions();
    }

    public MutableLiveData<List<PromotionBanner>> getPromotionList() {
        return this.promotionList;
    }
}
