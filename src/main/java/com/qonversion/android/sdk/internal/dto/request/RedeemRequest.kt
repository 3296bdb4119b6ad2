/*
 * Holds the redeem call's JSON body: a required token, an optional app_uid, and restore_behavior,
 * which defaults to "transfer".
 */
package com.qonversion.android.sdk.internal.dto.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RedeemRequest(
    @Json(name = "token") val token: String,
    @Json(name = "app_uid") val appUid: String?,
    @Json(name = "restore_behavior") val restoreBehavior: String = "transfer"
)
