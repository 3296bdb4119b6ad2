package model

/** What the store says about one product: its type, id, texts, price and billing period (subscriptions only). */
data class SkuInformation(
    val productType: String,
    val productId: String,
    val description: String,
    val name: String,
    val formattedPrice: String?,
    val priceCurrencyCode: String?,
    val billingPeriod: String?
)
