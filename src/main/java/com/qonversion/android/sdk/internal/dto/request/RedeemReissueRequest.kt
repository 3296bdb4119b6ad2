/*
 * Holds the JSON body for a reissue request, which carries only an email.
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RedeemReissueRequest(
    @Json(name = "email") val email: String
)
