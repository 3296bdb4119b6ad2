package actions

/**
 * A feature of the landing screen, named by its route key (`amtv://feature/<key>` or the `route` extra).
 * MainActivity dispatches on the ordinal: 1..7 tools, 8 de-noise, 9 purchase, 10 menu, 11 tutorial.
 */
enum class EditAction(val key: String) {
    HOME("home"),
    ADD_MUSIC("add_music"),
    AI_EFFECTS("ai_effects"),
    SLOW_MOTION("slow_motion"),
    CUT_VIDEO("cut_video"),
    CUT_AUDIO("cut_audio"),
    MERGE_AUDIO("merge_audio"),
    EXTRACT_AUDIO("extract_audio"),
    DE_NOISE("de_noise"),
    PURCHASE("purchase"),
    MENU("menu"),
    TUTORIAL("tutorial");

    val route: String get() = key

    companion object {
        /** The action whose key is [route], or null for no or an unknown route. */
        @JvmStatic
        fun fromRoute(route: String?): EditAction? = entries.firstOrNull { it.key.equals(route, ignoreCase = true) }

        @JvmStatic
        fun parse(route: String?): EditAction? = fromRoute(route)
    }
}
