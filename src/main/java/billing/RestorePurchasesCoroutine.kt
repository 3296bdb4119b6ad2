/*
 * Runs ClientSettings.queryPurchases, then calls onRestoreComplete once that suspend call returns.
 */
package billing

internal suspend fun ClientSettings.restorePurchases() {
    ClientSettings.queryPurchases(this)
    onRestoreComplete()
}
