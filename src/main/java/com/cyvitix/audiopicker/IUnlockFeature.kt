package com.cyvitix.audiopicker

/**
 * What the unlock dialog asks of its host: a rewarded ad for the given purpose, or the purchase screen.
 */
interface IUnlockFeature {
    fun showAd(callPurpose: CallPurpose)

    fun showPurchaseScreen()
}
