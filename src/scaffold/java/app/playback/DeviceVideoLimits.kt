// SCAFFOLD: stands for src/main/java/app/playback/DeviceVideoLimits.java until it builds (the video export job).
package app.playback

import android.util.Size

class DeviceVideoLimits {
    val defaultSize = Size(1920, 1080)

    fun preferredSize(): Size = Size(854, 480)

    fun sizeForLevel(level: Int): Size = preferredSize()

    companion object {
        @JvmField
        val instance = DeviceVideoLimits()
    }
}
