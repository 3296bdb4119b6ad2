/*
 * A ViewModel holding two MutableLiveData fields, loadingState and errorState, and five final
 * StateHolder fields. Each StateHolder is built with argument 0, and all of them are created
 * together with the instance.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ReelViewModel extends ViewModel {
    {
        new StateHolder(0);
    }

    public final StateHolder defaultState =
            new StateHolder(0);

    public final MutableLiveData loadingState =
            new MutableLiveData<>();

    public final MutableLiveData errorState =
            new MutableLiveData<>();

    public final StateHolder retryState =
            new StateHolder(0);

    public final StateHolder sizeState =
            new StateHolder(0);

    public final StateHolder offsetState =
            new StateHolder(0);

    public final StateHolder scrollState =
            new StateHolder(0);

}
