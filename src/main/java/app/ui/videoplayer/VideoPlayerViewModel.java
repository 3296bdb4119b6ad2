/*
 * Holds the video player's shared LiveData for trim state, volume, zoom and the latest effect
 * action, plus a weakly held app context used to load bitmaps. Each public field refers to the
 * same object as its mutable counterpart, so observers of zoom see values set on mutableZoom.
 */
package app.ui.videoplayer;

import android.os.HandlerThread;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.adapters.DelegateHolder;
import app.colorpicker.EffectOption;
import app.context.AppContextHolder;

import com.cyvitix.AddMusicApplication;

import java.lang.ref.WeakReference;

public final class VideoPlayerViewModel extends ViewModel {

    public final DelegateHolder contextRef;
    public final MutableLiveData<Object> mutableTrimState = new MutableLiveData<>();
    public final MutableLiveData<Object> trimState;
    public final MutableLiveData<Object> mutableVolume = new MutableLiveData<>();
    public final MutableLiveData<Object> volume;
    /**
     * Zoom starts at 50, while the other three LiveData hold no value until they are first set.
     */
    public final MutableLiveData<Object> mutableZoom = new MutableLiveData<>(50f);
    public final MutableLiveData<Object> zoom;
    public final MutableLiveData<Object> mutableAction = new MutableLiveData<>();
    public final MutableLiveData<Object> action;

    public VideoPlayerViewModel() {
        HandlerThread handlerThread = AddMusicApplication.handlerThread;
        // The context sits in a WeakReference, so this model does not keep it alive.
        contextRef = new DelegateHolder(new WeakReference(AppContextHolder.getContext()), 5);
        trimState = this.mutableTrimState;
        volume = this.mutableVolume;
        zoom = this.mutableZoom;
        action = this.mutableAction;
    }

    /**
     * The downloaded image [name] of the app's private folder [dir] (a background pattern).
     */
    public final android.graphics.Bitmap loadBitmap(String name, String dir) {
        return contextRef.loadBitmap(name, dir);
    }

    public final void publishAction(EffectOption effectOption) {
        // LiveData.setValue must be called on the main thread.
        this.mutableAction.setValue(effectOption);
    }
}
