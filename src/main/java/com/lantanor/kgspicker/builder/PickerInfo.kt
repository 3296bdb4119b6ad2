/*
 * Holds the picker's settings as one mutable serializable record, so the whole configuration can
 * be passed around as a single Java-serialized object.
 */
package com.lantanor.kgspicker.builder

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PickerInfo(

    var isMultiple: Boolean,
    var noOfColumn: Int,
    var cornerRadius: Float,
    var shouldShowNativeAd: Boolean,
    var nativeAdsId: String?,
    var appName: String,
    var minNoOfImage: Int,
    var maxNoOfImage: Int,
    var isCameraEnabled: Boolean,
    var alertDialogTheme: Int,


    ) : Serializable
