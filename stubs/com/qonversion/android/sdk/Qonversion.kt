// Stand-in for the Qonversion SDK (no registry serves it), the subscription analytics service that the
// paywall tells of new purchases: there is no Qonversion backend, so a sync sends nothing anywhere.
// It grants nothing: premium comes only from the app's own stored purchase state.
package com.qonversion.android.sdk

class Qonversion private constructor() {
    /** Would send the device's Play purchases to Qonversion; with no backend there is nothing to do. */
    fun syncPurchases() {}

    companion object {
        /** The SDK's one instance. */
        val shared = Qonversion()
    }
}
