// SCAFFOLD: stands for src/main/java/com/cyvitix/addmusictovideos/widget/CustomVideoView.java until it builds (VideoCompletionListener forwards completion to it).
package com.cyvitix.addmusictovideos.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

class CustomVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {
    var videoCompletionListener: VideoCompletionListener? = null
}

