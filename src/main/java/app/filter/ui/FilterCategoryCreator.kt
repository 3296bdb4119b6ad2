package app.filter.ui

import android.os.Parcel
import android.os.Parcelable
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.FilterCategory

/** Parcelable.Creator of [FilterCategory]: reads title, id and the filters in the order writeToParcel writes them. */
class FilterCategoryCreator : Parcelable.Creator<FilterCategory> {
    override fun createFromParcel(parcel: Parcel): FilterCategory {
        val title = parcel.readString()!!
        val id = parcel.readInt()
        val filters = parcel.createTypedArrayList(Filter.CREATOR)!!
        return FilterCategory(id, title, filters)
    }

    override fun newArray(size: Int): Array<FilterCategory?> = arrayOfNulls(size)
}
