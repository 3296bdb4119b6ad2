/*
 * Wraps one full-screen ad. initFullScreenAD creates it for the given ad unit key, starts a load
 * and passes the loaded, failed and closed callbacks on to the caller's listener. isLoadedAd and
 * showAD then act on that same object, so initFullScreenAD must run before either of them.
 */
package com.cyvitix.audiopicker.ad;

import android.content.Context;

import h.f.b.b.a.c;
import h.f.b.b.a.e_2;
import h.f.b.b.a.k_2;

public class InterstitialCustomAd {
    public k_2 mPublisherInterstitialAd;
    public InterstitialCustomAdListener interstitialCustomAdListener;
    public Context mContext;
    public String TAG = InterstitialCustomAd.class.getSimpleName();

    /**
     * Calling this again replaces both the stored ad and the listener, so callbacks from the
     * earlier ad stop reaching the earlier listener.
     */
    public void initFullScreenAD(Context mContext, String interstitialAdKey, final InterstitialCustomAdListener interstitialCustomAdListener) {
        this.mContext = mContext;
        this.interstitialCustomAdListener = interstitialCustomAdListener;
        try {
            mPublisherInterstitialAd = new k_2(mContext);
            mPublisherInterstitialAd.d(interstitialAdKey);
            e_2.a builder = new e_2.a();
            final e_2 adRequest = new e_2(builder);

            mPublisherInterstitialAd.b(adRequest);

            // Each callback maps one-to-one onto the caller's interface, with no extra state kept
            // here.
            mPublisherInterstitialAd.c(new c() {
                @Override
                public void onAdLoaded() {
                    interstitialCustomAdListener.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    interstitialCustomAdListener.onAdLoadFailed();
                }

                @Override
                public void onAdClosed() {
                    interstitialCustomAdListener.onAdClosed();
                }
            });

        } catch (Exception e) {
            // Ad setup failures are ignored.
        }
    }

    public boolean isLoadedAd() {
        return mPublisherInterstitialAd.a();
    }

    public void showAD() {
        // When isLoadedAd would return false, the call does nothing and no callback fires, so
        // callers cannot tell it was skipped.
        if (mPublisherInterstitialAd.a()) {
            mPublisherInterstitialAd.f();
        }
    }

    public interface InterstitialCustomAdListener {
        void onAdLoaded();

        void onAdLoadFailed();

        void onAdClosed();
    }
}
