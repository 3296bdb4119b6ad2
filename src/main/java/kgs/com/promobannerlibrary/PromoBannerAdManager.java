/*
 * Requests native ads through one shared manager and hands each loaded ad to its consumers.
 * fetchNativeAd builds option objects and a request builder keyed by NATIVE_AD_ID, registers
 * callbacks, then starts the load. Only the unified-ad callback acts: it stores the ad in
 * nativeAd, appends it to nativeadlist, publishes it through unifiedNativeAd and posts an
 * AdLoadedMessageEvent. Callers observe getUnifiedNativeAd or receive the posted event, and
 * setAdId must run before fetchNativeAd to change the id a request uses.
 */
package kgs.com.promobannerlibrary;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import d.g.b.a.a.b.c_2;
import d.g.b.a.a.b.f_2;
import d.g.b.a.a.b.g_2;
import d.g.b.a.a.b.i_2;
import d.g.b.a.a.j_2;

import java.util.ArrayList;
import java.util.Random;

import k.b.a.d_2;

import m.a.b_2;

public class PromoBannerAdManager {
    /**
     * Read when each request is built, so a change affects only later fetches.
     */
    public static String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TAG = PromoBannerAdManager.class.getName();
    public static PromoBannerAdManager instance = new PromoBannerAdManager();
    public Random rand = new Random();
    /**
     * Latest loaded ad; null until the first load succeeds, and each new load replaces it.
     */
    public i_2 nativeAd;
    public MutableLiveData<i_2> unifiedNativeAd = new MutableLiveData<>();
    /**
     * Every ad loaded through this instance, in arrival order; nothing in this class removes
     * entries.
     */
    public ArrayList<i_2> nativeadlist = new ArrayList<>();

    public i_2 getNativeAd() {
        return this.nativeAd;
    }

    public static class AdLoadedMessageEvent {
        /**
         * fetchNativeAd passes the literal 500 rather than this constant, so keep the two in step.
         */
        public static final int NATIVE_AD_LOADED = 500;
        public int adEvent;
        public i_2 nativeAd;

        public AdLoadedMessageEvent() {
        }

        public AdLoadedMessageEvent(int adEvent) {
            this.adEvent = adEvent;
        }

        public AdLoadedMessageEvent(int adEvent, i_2 nativeAd) {
            this.adEvent = adEvent;
            this.nativeAd = nativeAd;
        }
    }

    public static PromoBannerAdManager getInstance() {
        return instance;
    }

    public static void setAdId(String adId) {
        NATIVE_AD_ID = adId;
    }

    public void fetchNativeAd(Context context) {
        // When the remote flag is false, no request is made and no callbacks fire.
        if (!ConstantVariables.shouldShowNativeAdRemoteConfig) {
            return;
        }
        // Only logs which case occurred; a null context is still passed to the builder below.
        if (context == null) {
            b_2.c.a("context:null", new Object[0]);
        } else {
            b_2.c.a("context:noprob", new Object[0]);
        }
        Log.d(TAG, "devlog-->  fetchNativeAd");
        j_2.a_2 videoOptionsBuilder = new j_2.a_2();
        videoOptionsBuilder.a = true;
        j_2 videoOptions = videoOptionsBuilder.a();
        c_2.a_2 adOptionsBuilder = new c_2.a_2();
        adOptionsBuilder.d = videoOptions;
        c_2 adOptions = adOptionsBuilder.a();
        d.g.b.a.a.b_2.a_2 builder = new d.g.b.a.a.b_2.a_2(context, NATIVE_AD_ID);
        // Only unified native ads are handled; the other formats are ignored.
        builder.a((f_2.a_2) new f_2.a_2() {
            public void onAppInstallAdLoaded(f_2 appInstallAd) {
            }
        });
        builder.a((g_2.a_2) new g_2.a_2() {
            public void onContentAdLoaded(g_2 contentAd) {
            }
        });
        builder.a((i_2.a_2) new i_2.a_2() {
            public void onUnifiedNativeAdLoaded(i_2 loadedAd) {
                PromoBannerAdManager.this.nativeAd = loadedAd;
                PromoBannerAdManager.this.nativeadlist.add(loadedAd);
                PromoBannerAdManager.this.onUnifiedAdLoaded(loadedAd);
                Log.d(PromoBannerAdManager.TAG, "devlog-->  nativeAd in" + PromoBannerAdManager.this.nativeAd);
                // Carries the ad just stored in nativeAd and is posted after the LiveData update.
                d_2.a().a(new AdLoadedMessageEvent(500, PromoBannerAdManager.this.nativeAd));
            }
        });
        builder.a((d.g.b.a.a.a_2) new d.g.b.a.a.a_2() {
            // Failures are only logged; nativeAd, the list and the LiveData keep their previous
            // values.
            public void onAdFailedToLoad(int errorCode) {
                Log.d(PromoBannerAdManager.TAG, "devlog--> onAdFailedToLoad: " + errorCode);
            }
        });
        builder.a(adOptions);
        // Builds the loader and starts the request; results arrive later through the callbacks
        // registered above.
        builder.a().a(new d.g.b.a.a.c_2.a_2().a());
    }

    private void onUnifiedAdLoaded(i_2 nativeAd) {
        Log.d(TAG, "onUnifiedNativeAdLoaded: " + nativeAd.c());
        // Under LiveData's rules setValue must run on the main thread, and observers receive only
        // the latest value.
        this.unifiedNativeAd.setValue(nativeAd);
    }

    public MutableLiveData<i_2> getUnifiedNativeAd() {
        return this.unifiedNativeAd;
    }
}
