package app.filter.ui

import android.os.Parcel
import android.os.Parcelable
import com.cyvitix.addmusictovideos.activities.videoplayer.Filter.Filter

/** Parcelable.Creator of [Filter]; the reading order is Filter's own parcel constructor. */
class FilterCreator : Parcelable.Creator<Filter> {
    override fun createFromParcel(parcel: Parcel): Filter = Filter(parcel)

    override fun newArray(size: Int): Array<Filter?> = arrayOfNulls(size)
}
