/*
 * Holds the picker's settings as one mutable serializable record: the same fields as PickerInfo
 * plus audio and dark-theme flags and an optional interstitial-ads handle.
 */
package com.lantanor.kgspicker.builder

import ads.InterstitialAdsInterface
import androidx.annotation.Keep
import java.io.Serializable

/**
 * The ads handle defaults to null, so callers may leave it out.
 */
@Keep
data class VideoPickerInfo(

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
    var isAudioneed: Boolean,
    var isExtractAudioFromVideoBtnClicked:Boolean,
    var darkThemeEnabled: Boolean,
    var interstitialAdsInterface: InterstitialAdsInterface? = null



) : Serializable
