/*
 * Holds the JSON body for a redeem status request, which carries only a token.
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RedeemStatusRequest(
    @Json(name = "token") val token: String
)
