// SCAFFOLD (lead's temporary, until helper T's real ThumbnailFrameView lands): what GlobalLayoutAction mode 4 calls.
package com.cyvitix.addmusictovideos.widget

import android.content.Context
import android.widget.ImageView

class ThumbnailFrameView(context: Context, isStart: Boolean, isEnd: Boolean) : ImageView(context)
