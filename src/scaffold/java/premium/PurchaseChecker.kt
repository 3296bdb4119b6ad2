// SCAFFOLD: stands for premium.PurchaseChecker (the unlock job's reward check, missing); the member the de-noise preview calls when the unlock dialog hands back its feature.
package premium

import android.app.Activity

object PurchaseChecker {
    fun check(activity: Activity, onUnlocked: () -> Unit) = Unit
}
