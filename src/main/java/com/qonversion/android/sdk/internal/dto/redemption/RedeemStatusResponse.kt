/*
 * Holds a redemption status; both flags default to false, so JSON lacking either key still parses.
 */
package com.qonversion.android.sdk.internal.dto.redemption

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemStatusResponse(
    @Json(name = "consumed")
    val consumed: Boolean = false,
    @Json(name = "expired")
    val expired: Boolean = false
)
