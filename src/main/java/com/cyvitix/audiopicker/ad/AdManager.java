/*
 * Loads native ads through the Google Mobile Ads SDK and hands each loaded ad to the rest of the
 * app. A shared instance is reached through getInstance, and fetchNativeAd registers listeners,
 * builds a loader and sends one request. Results arrive later through the unified listener, which
 * stores the ad in the static nativeAd field, appends it to nativeadlist and posts an
 * AdLoadedMessageEvent through r.b.a.c.b(). Callers then read the ad from getNativeAd, from
 * getNativeadlist or from that event.
 */
package com.cyvitix.audiopicker.ad;

import android.content.Context;
import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.internal.ads.zzaeh;

import d.a.b.a.g.h_2;

import h.f.b.b.a.d_2;
import h.f.b.b.a.s_2;
import h.f.b.b.a.u.c;
import h.f.b.b.a.u.f_2;
import h.f.b.b.a.u.g_2;
import h.f.b.b.a.u.i_2;
import h.f.b.b.f.o.o.b;
import h.f.b.b.i.a.ck2;
import h.f.b.b.i.a.dj2;
import h.f.b.b.i.a.n5;
import h.f.b.b.i.a.o5;
import h.f.b.b.i.a.p5;
import h.f.b.b.i.a.qk2;
import h.f.b.b.i.a.sj2;
import h.f.b.b.i.a.va;
import h.f.b.b.i.a.xj2;

import java.util.ArrayList;
import java.util.Random;

public class AdManager {
    public static final String TAG = AdManager.class.getName();
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";


    public static final String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String NATIVE_AD_ID = "ca-app-pub-0000000000000000/0000000002";
    /**
     * Created when the class loads, so getInstance never returns null. The constructor is still
     * public, so other instances with their own lists can be made.
     */
    public static AdManager instance = new AdManager();
    public MutableLiveData<i_2> unifiedNativeAd = new MutableLiveData<>();
    /**
     * Grows by one entry per loaded ad. Nothing in this class removes entries.
     */
    public ArrayList<i_2> nativeadlist = new ArrayList<>();
    public Random rand = new Random();
    /**
     * Static, so it is shared by every AdManager and holds only the most recent ad, while
     * nativeadlist belongs to one instance.
     */
    public static i_2 nativeAd;
    public AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * setValue must be called on the main thread, as LiveData requires.
     */
    private void onUnifiedAdLoaded(i_2 nativeAd) {
        nativeAd.c();
        unifiedNativeAd.setValue(nativeAd);

    }

    public void fetchNativeAd(Context context) {
        final qk2 builder;
        // A one-element array lets the loader be assigned inside the try block and then read after
        // it.
        final d_2[] adLoader = {null};

        s_2.a videoOptionsBuilder = new s_2.a();
        videoOptionsBuilder.a = true;
        s_2 videoOptions = videoOptionsBuilder.a();

        c.a adOptionsBuilder = new c.a();
        adOptionsBuilder.e = videoOptions;
        c adOptions = adOptionsBuilder.a();

        h_2.j(context, "context cannot be null");
        sj2 clientHolder = ck2.j.b;
        va adapterCreator = new va();
        if (clientHolder == null) {
            throw null;
        }
        builder = (qk2) new xj2(clientHolder, context, NATIVE_AD_ID, adapterCreator).b(context, false);

        f_2.a appInstallAdListener = ad -> {
        };
        try {
            builder.b3(new o5(appInstallAdListener));
        } catch (RemoteException e) {
            b.d3("Failed to add app install ad listener", e);
        }
        g_2.a contentAdListener = ad -> {
        };
        try {
            builder.d2(new n5(contentAdListener));
        } catch (RemoteException e) {
            b.d3("Failed to add content ad listener", e);
        }


        // The event carries the static field that was just set, so subscribers get the same object
        // that getNativeAd returns until the next ad loads.
        i_2.a unifiedAdListener = new i_2.a() {
            @Override
            public void onUnifiedNativeAdLoaded(i_2 nativeAd) {
                AdManager.nativeAd = nativeAd;
                nativeadlist.add(nativeAd);
                r.b.a.c.b().f(new AdLoadedMessageEvent(AdLoadedMessageEvent.NATIVE_AD_LOADED, AdManager.nativeAd));

            }
        };
        try {
            builder.m7(new p5(unifiedAdListener));
        } catch (RemoteException e) {
            b.d3("Failed to add google native ad listener", e);
        }
        h.f.b.b.a.c adListener = new h.f.b.b.a.c() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        };

        try {
            builder.A4(new dj2(adListener));
        } catch (RemoteException e) {
            b.d3("Failed to set AdListener.", e);
        }
        try {
            builder.C2(new zzaeh(adOptions));
        } catch (RemoteException e) {
            b.d3("Failed to specify native ad options", e);
        }

        try {
            adLoader[0] = new d_2(context, builder.I6());
        } catch (RemoteException e) {
            b.O2("Failed to build AdLoader.", e);
        }
        // The request comes from TestDeviceIDAdd.getRequest. The call does not return ads; each ad
        // reaches the unified listener above once it loads.
        adLoader[0].a(new TestDeviceIDAdd().getRequest());

    }

    public i_2 getNativeAd() {
        return nativeAd;
    }

    public ArrayList<i_2> getNativeadlist() {
        return nativeadlist;
    }

    public MutableLiveData<i_2> getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    /**
     * Carries the event code and, optionally, the ad to subscribers. NATIVE_AD_LOADED is the only
     * code this document sends. nativeAd stays null when one of the shorter constructors is used.
     */
    public static class AdLoadedMessageEvent {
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
}
