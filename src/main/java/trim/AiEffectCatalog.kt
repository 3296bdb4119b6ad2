package trim

import org.json.JSONArray

/**
 * The AI effects the strip offers, read from the app's ai_effect asset: each has a type (the number
 * the session records it under), a name, whether it is premium, its strip thumbnail's file and, for
 * an effect whose images are downloaded, the folder its archive holds them in ([Effect.frames], under
 * the app's extracted folder once downloaded; the archive is that name with ".zip" on the content host).
 */
object AiEffectCatalog {
    class Effect(@JvmField val type: Int, @JvmField val name: String, @JvmField val premium: Boolean, @JvmField val file: String = "", @JvmField val frames: String = "")

    @JvmField
    val effects = ArrayList<Effect>()

    @JvmStatic
    fun load(json: String) {
        effects.clear()
        val list = JSONArray(json)
        for (i in 0 until list.length()) {
            val item = list.getJSONObject(i)
            effects.add(Effect(item.getInt("type"), item.getString("name"), item.optBoolean("premium"), item.optString("file"), item.optString("frames")))
        }
    }

    @JvmStatic
    fun isPremium(type: Int): Boolean = effects.any { it.type == type && it.premium }
}
