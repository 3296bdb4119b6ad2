package editor

import app.ui.ItemCallback
import app.ui.UnlockFeature

/** Hears that the user asked to unlock [UnlockFeature] by watching an ad (the unlock dialog's host, [ItemCallback]). */
interface FeatureUnlockListener : ItemCallback {
    fun onFeatureUnlockRequested(feature: UnlockFeature)

    override fun onItem(item: UnlockFeature) = onFeatureUnlockRequested(item)
}
