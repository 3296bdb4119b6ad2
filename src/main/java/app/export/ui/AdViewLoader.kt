package app.export.ui

import com.google.android.gms.ads.AdView

/** One-shot effect that hands the AdView to the binding's ad callback. */
internal suspend fun AdViewLoader(binding: SaveScreenBinding, adView: AdView) {
    binding.adViewCallback(adView)
}
