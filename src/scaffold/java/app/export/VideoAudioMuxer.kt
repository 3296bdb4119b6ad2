// SCAFFOLD: stands for app.export.VideoAudioMuxer (missing), the remux of a de-noised video, which the de-noise job brings in.
package app.export

class VideoAudioMuxer(
    val videoPath: String,
    val audioPath: String,
    val outputPath: String,
    val volume: Float,
    val callback: WatermarkCallback,
) {
    var thread: Thread? = null
    @Volatile var isCancelled = false
}
