/*
 * Groups filters under a title for the filter panel. Gson reads it from JSON keys order, title and
 * items, and it can be passed in a Parcel, with FilterCategoryCreator rebuilding it. The parcel
 * holds title first, then id, then the filters as a typed list.
 */
package com.cyvitix.addmusictovideos.activities.videoplayer.Filter

import android.os.Parcel
import android.os.Parcelable

import app.filter.ui.FilterCategoryCreator

import com.google.gson.annotations.SerializedName

data class FilterCategory(
    @SerializedName("order") val id: Int,
    @SerializedName("title") val title: String,
    @SerializedName("items") val filters: List<Filter>
) : Parcelable {

    /** The category's page in the filter panel (its JSON "order"). */
    val order: Int get() = id

    /**
     * The no-argument constructor gives a category with id 0, title "f" and no filters.
     */
    constructor() : this(
        id = 0,
        title = "f",
        filters = emptyList()
    )

    /**
     * Combines the same three fields that the generated equals compares, so equal categories hash
     * alike.
     */
    override fun hashCode(): Int = (title.hashCode() * 31 + Integer.hashCode(id)) * 31 + filters.hashCode()

    override fun toString(): String = "FilterCategory(title=$title, id=$id, filters=$filters)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(id)
        // Each Filter is written through its own writeToParcel.
        parcel.writeTypedList(filters)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = FilterCategoryCreator()
    }
}
