/*
 * Loads native ads with the Google Mobile Ads loader and announces each loaded ad through an event
 * posted on Ga.d.b(). fetchNativeAd stores the ad unit id in the static NATIVE_AD_ID and stops
 * there unless ConstantVariables.shouldShowNativeAdRemoteConfig is set. Otherwise it builds a
 * loader with a unified-ad listener, a failure callback and native options. It then sends one
 * request, either on a background executor or on the calling thread. The listener keeps the newest
 * ad in nativeAd and appends it to nativeadlist.
 */
package kgs.com.promobannerlibrary;

import C0.d;
import C0.j_2;

import G0.C0_2;
import G0.D0_2;
import G0.G_2;
import G0.W0_2;
import G0.s_2;

import app.checks.ScreenRouter;

import debug.DebugTraceUtils;

import android.content.Context;
import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdLoader$Builder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.internal.ads.zzbca;
import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzbdz;
import com.google.android.gms.internal.ads.zzbfc;
import com.google.android.gms.internal.ads.zzbhw;
import com.google.android.gms.internal.ads.zzcai;
import com.google.android.gms.internal.ads.zzcat;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import z0.e;
import z0.x_2;

public class AdManager {
    public static String NATIVE_AD_ID = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String TAG = "kgs.com.promobannerlibrary.AdManager";
    /**
     * Single shared instance, created when the class loads and returned by getInstance.
     */
    private static AdManager instance = new AdManager();
    public UnifiedNativeAd nativeAd;
    /**
     * Grows by one for each loaded ad, and nothing in this class removes entries.
     */
    public ArrayList<UnifiedNativeAd> nativeadlist = new ArrayList<>();
    Random rand = new Random();
    private MutableLiveData<UnifiedNativeAd> unifiedNativeAd = new MutableLiveData<>();

    /**
     * Event payload posted when a native ad arrives; fetchNativeAd posts it with NATIVE_AD_LOADED
     * (500) and the ad.
     */
    public static class AdLoadedMessageEvent {
        public static final int NATIVE_AD_LOADED = 500;
        public int adEvent;
        public UnifiedNativeAd nativeAd;

        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent(int adEvent, UnifiedNativeAd nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Publishes the ad to the LiveData returned by getUnifiedNativeAd; LiveData.setValue must be
     * called on the main thread.
     */
    private void onUnifiedAdLoaded(UnifiedNativeAd nativeAd) {
        nativeAd.getHeadline();
        this.unifiedNativeAd.setValue(nativeAd);
    }

    public static void setNativeAdId(String nativeAdToken) {
        NATIVE_AD_ID = nativeAdToken;
    }

    public void fetchNativeAd(Context context, String nativeTokenId) {
        // The id is stored before the remote-config check, so it changes even when no ad is
        // requested.
        NATIVE_AD_ID = nativeTokenId;
        if (ConstantVariables.shouldShowNativeAdRemoteConfig) {
            if (context == null) {
                DebugTraceUtils.trace();
            } else {
                DebugTraceUtils.trace();
            }
            ScreenRouter screenRouter = new ScreenRouter(25);
            x_2 videoOptions = new x_2(screenRouter);
            C0.c_2 optionsBuilder = new C0.c_2();
            optionsBuilder.e = videoOptions;
            d nativeAdOptions = new d(optionsBuilder);
            // The app-install and content ad callbacks are empty, so only the unified listener
            // below acts on loaded ads.
            AdLoader$Builder builder = new AdLoader$Builder(context, NATIVE_AD_ID)
                    .forAppInstallAd(ad -> {
                    })
                    .forContentAd(ad -> {
                    });
            j_2 unifiedListener = new j_2() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd loadedAd) {
                    AdManager manager = AdManager.this;
                    manager.nativeAd = loadedAd;
                    manager.nativeadlist.add(loadedAd);
                    Objects.toString(AdManager.this.nativeAd);
                    // Subscribers receive the same ad object that was just stored in nativeAd and
                    // added to the list.
                    Ga.d.b().e(new AdLoadedMessageEvent(AdLoadedMessageEvent.NATIVE_AD_LOADED, AdManager.this.nativeAd));
                }
            };
            G_2 loaderBuilder = builder.b;
            // A RemoteException while attaching the listener is only logged, and setup continues
            // without that listener.
            try {
                loaderBuilder.zzk(new zzbhw(unifiedListener));
            } catch (RemoteException e1) {
                zzcat.zzk("Failed to add google native ad listener", e1);
            }
            // The failure callback only reads the ad unit id, so a failed load leaves nativeAd and
            // nativeadlist unchanged.
            builder.c(new z0.c_2() {
                public void onAdFailedToLoad(int errorCode) {
                    String adUnitId = AdManager.NATIVE_AD_ID;
                }
            });
            try {
                loaderBuilder.zzo(new zzbfc(nativeAdOptions));
            } catch (RemoteException e1) {
                zzcat.zzk("Failed to specify native ad options", e1);
            }
            e adLoader = builder.a();
            C0_2 requestBuilder = new C0_2();
            requestBuilder.d.add("YOUR_TEST_DEVICE_ID");
            D0_2 adRequest = new D0_2(requestBuilder);
            Context adContext = adLoader.a;
            zzbci.zza(adContext);
            // The request runs on the zzcai.zzb executor only when both flags are true; otherwise
            // it is sent on the calling thread.
            if ((Boolean) zzbdz.zzc.zze()) {
                zzbca loadInBackground = zzbci.zzkm;
                if ((Boolean) s_2.d.c.zzb(loadInBackground)) {
                    // Loads the ad on a background executor
                    zzcai.zzb.execute(() -> {
                        try {
                            adLoader.b.zzg(W0_2.a(adContext, adRequest));
                        } catch (RemoteException e2) {
                            zzcat.zzh("Failed to load ad.", e2);
                        }
                    });
                    // Returning here stops the synchronous load below from sending a second
                    // request.
                    return;
                }
            }
            try {
                adLoader.b.zzg(W0_2.a(adContext, adRequest));
            } catch (RemoteException e2) {
                zzcat.zzh("Failed to load ad.", e2);
            }
        }
    }

    /**
     * Returns the most recently loaded ad, or null before any load has succeeded.
     */
    public UnifiedNativeAd getNativeAd() {
        return this.nativeAd;
    }

    public MutableLiveData<UnifiedNativeAd> getUnifiedNativeAd() {
        return this.unifiedNativeAd;
    }
}
