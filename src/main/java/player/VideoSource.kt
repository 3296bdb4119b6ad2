package player

import android.content.Context
import app.probe.AudioInfoProvider

/** The picture size of the video at [path] as it shows (turned by its rotation), from the media probe. */
class VideoSource(context: Context, path: String?) {
    val width: Int
    val height: Int

    init {
        val probe = AudioInfoProvider.instance
        if (probe.getInfo(path) == null) probe.load(context, path)
        val info = probe.getInfo(path) ?: throw IllegalArgumentException("unreadable video: $path")
        val turned = info.rotation % 180 != 0
        width = if (turned) info.height else info.width
        height = if (turned) info.width else info.height
    }
}
