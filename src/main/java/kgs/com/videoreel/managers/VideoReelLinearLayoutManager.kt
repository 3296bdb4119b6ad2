package kgs.com.videoreel.managers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The reel's rows side by side, left to right. */
class VideoReelLinearLayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
