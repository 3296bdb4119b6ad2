/*
 * Rebuilds a VideoInfo from a Parcel by reading video path, thumb path, duration, width and height
 * in that order, which must match the order they were written.
 */
package app.frames

import android.os.Parcel
import android.os.Parcelable
import kgs.com.videoreel.thumbnail.VideoInfo

class VideoInfoCreator : Parcelable.Creator<VideoInfo> {

    override fun createFromParcel(parcel: Parcel): VideoInfo {
        val videoInfo = VideoInfo()

        ArrayList<Any>()

        // String.valueOf turns a null string into the text "null".
        videoInfo.videoPath = java.lang.String.valueOf(parcel.readString())
        videoInfo.thumbPath = java.lang.String.valueOf(parcel.readString())
        videoInfo.videoDuration = parcel.readLong()
        videoInfo.videoWidth = parcel.readInt()
        videoInfo.videoHeight = parcel.readInt()

        return videoInfo
    }

    override fun newArray(size: Int): Array<VideoInfo?> {
        return arrayOfNulls<VideoInfo>(size)
    }
}
