/*
 * Holds the selected SKU, the yearly trial day and the owned SKUs, and its text form begins with
 * "State".
 */
package purchase.handlers

data class PurchaseState(val selectedSku: String, val yearlyTrialDay: String, val ownedSkus: ArrayList<String>) {
  override fun toString(): String {
    return "State(selectedSku=$selectedSku, yearlyTrialDay=$yearlyTrialDay, ownedSkus=$ownedSkus)"
  }
}
