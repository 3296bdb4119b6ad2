/*
 * Wraps one URL string, empty by default, for the sponsor models' URL lists.
 */
package com.cyvitix.models

import androidx.annotation.Keep

@Keep
data class Url(
    var url: String = ""
)
