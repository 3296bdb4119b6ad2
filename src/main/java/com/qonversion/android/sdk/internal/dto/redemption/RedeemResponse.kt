/*
 * Holds the result of a redeem request; both properties have defaults, so JSON omitting either key
 * still parses.
 */
package com.qonversion.android.sdk.internal.dto.redemption

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemResponse(
    @Json(name = "redeemed")
    val redeemed: Boolean = false,
    @Json(name = "app_uid")
    val appUid: String? = null
)
