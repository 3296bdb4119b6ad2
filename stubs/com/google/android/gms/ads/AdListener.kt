// Stand-in for Google Mobile Ads (no registry serves the SDK): banner events.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(error: LoadAdError) {}

    open fun onAdClosed() {}
}
