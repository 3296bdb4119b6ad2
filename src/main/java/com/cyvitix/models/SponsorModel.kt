/*
 * Sponsor record with the same fields and empty defaults as InAppSponsorModel.
 */
package com.cyvitix.models

import androidx.annotation.Keep

@Keep
data class SponsorModel(
    var id: String = "",
    var packageName: String = "",
    var urlList: ArrayList<Url> = ArrayList()
)
