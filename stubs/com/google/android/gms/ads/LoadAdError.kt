// Stand-in for Google Mobile Ads (no registry serves the SDK): why an ad did not load.
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String, val domain: String) {
    companion object {
        /** The only answer of the stand-in: the network had no ad to give. */
        @JvmStatic
        fun noFill() = LoadAdError(3, "No fill.", "com.google.android.gms.ads")
    }
}
