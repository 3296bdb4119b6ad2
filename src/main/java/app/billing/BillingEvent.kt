package app.billing

/** The state of one SKU as the billing data source knows it, and the events of a purchase restore. */
enum class BillingEvent {
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,
    PURCHASE_RESTORE_STARTED,
    PURCHASE_RESTORED,
    BILLING_UNAVAILABLE
}
