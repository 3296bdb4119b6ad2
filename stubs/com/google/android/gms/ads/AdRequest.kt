// Stand-in for Google Mobile Ads (no registry serves the SDK): an ad request; ads never fill.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
