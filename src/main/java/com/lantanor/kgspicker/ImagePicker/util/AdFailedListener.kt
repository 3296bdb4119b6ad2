package com.lantanor.kgspicker.ImagePicker.util

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import app.exposure.AppComponent

/**
 * Only load failures are overridden, so every other ad event keeps the default AdListener
 * behaviour.
 */
class AdFailedListener(val owner: AppComponent) : AdListener() {

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        // Load failures are ignored whatever the owner's type is.
        when (owner.type) {
            else -> {}
       }
    }
}
