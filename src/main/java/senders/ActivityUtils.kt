package senders

/**
 * The SaveActivity extras: "SenderActivity" names the feature whose result is saved, and
 * "OutputQuality" the chosen video size.
 */
object ActivityUtils {
    /** Sender types by their extra: 1..4 make videos, 5..8 audio files, 9 the de-noised video. */
    private val senders = listOf(
        "AMTV",
        "CUT_VIDEO",
        "SLOW_MOTION",
        "AI_EFFECTS",
        "CUT_AUDIO",
        "MERGE_AUDIO",
        "EXTRACT_AUDIO",
        "DENOISE_AUDIO",
        "DENOISE_VIDEO",
    )

    /** The sender type of [name] (1..9), or 0 for an unknown sender. */
    fun parseSenderType(name: String?): Int = senders.indexOf(name) + 1

    /** The extra of sender type [type], as it is reported to analytics. */
    fun senderName(type: Int): String = senders.getOrElse(type - 1) { "UNKNOWN" }

    /** 1 for 1080p, 2 for 720p, 3 for the normal (480p) size, 0 for anything else. */
    fun parseQuality(quality: String?): Int = when (quality) {
        "ThousandEighty" -> 1
        "SevenTwenty" -> 2
        "Normal" -> 3
        else -> 0
    }
}
