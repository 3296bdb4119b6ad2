/*
 * Describes one video filter. Gson fills its fields from JSON through the SerializedName keys,
 * while thumb and state have no key. The class is Parcelable, so it can be passed between Android
 * components. The Parcel constructor reads fields in exactly the order writeToParcel writes them,
 * and FilterCreator supplies the CREATOR.
 */
package com.cyvitix.addmusictovideos.activities.videoplayer.Filter

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import app.colorpicker.DownloadState
import app.filter.ui.FilterCreator
import app.filter.ui.RenderMode

import com.google.gson.annotations.SerializedName

data class Filter(
    @SerializedName("id") var id: Int,
    @SerializedName("filter_name") val name: String,
    @SerializedName("filter_file_name") val filename: String,
    @SerializedName("thumb_name") val thumbName: String,
    @SerializedName("is_downloadable") val isDownloadable: Boolean,
    @SerializedName("is_purchasable") val isPurchasable: Boolean,
    @SerializedName("filter_type") val filterType: RenderMode,
    @SerializedName("is_variable") val isVariable: Boolean,
    @SerializedName("is_premium") val isPremium: Boolean,
    @SerializedName("is_pro") val isPro: Boolean,
    val thumb: Bitmap?,
    var state: DownloadState,
) : Parcelable {

    /**
     * Reads must follow the write order below field for field. Each string is asserted non-null,
     * so a null string in the parcel throws.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readInt(),
        name = parcel.readString()!!,
        filename = parcel.readString()!!,
        thumbName = parcel.readString()!!,
        isDownloadable = parcel.readByte() != 0.toByte(),
        isPurchasable = parcel.readByte() != 0.toByte(),
        filterType = parcel.readSerializable() as RenderMode,
        isVariable = parcel.readByte() != 0.toByte(),
        isPremium = parcel.readByte() != 0.toByte(),
        isPro = parcel.readByte() != 0.toByte(),
        thumb = parcel.readParcelable(Bitmap::class.java.classLoader),
        state = parcel.readSerializable() as DownloadState
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(filename)
        parcel.writeString(thumbName)
        parcel.writeByte(if (isDownloadable) 1 else 0)
        parcel.writeByte(if (isPurchasable) 1 else 0)
        parcel.writeSerializable(filterType)
        parcel.writeByte(if (isVariable) 1 else 0)
        parcel.writeByte(if (isPremium) 1 else 0)
        parcel.writeByte(if (isPro) 1 else 0)
        // The thumbnail is written as a Parcelable and may be null.
        parcel.writeParcelable(thumb, flags)
        parcel.writeSerializable(state)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as the static field that Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = FilterCreator()
    }
}
