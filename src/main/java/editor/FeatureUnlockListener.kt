package editor

import app.ui.UnlockFeature

/** Hears that the user asked to unlock [UnlockFeature] by watching an ad. */
interface FeatureUnlockListener {
    fun onFeatureUnlockRequested(feature: UnlockFeature)
}
