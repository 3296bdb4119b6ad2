package trim

import org.json.JSONArray

/**
 * The AI effects the strip offers, read from the app's ai_effect asset: each has a type (the number
 * the session records it under), a name, whether it is premium and its strip thumbnail's file.
 */
object AiEffectCatalog {
    class Effect(@JvmField val type: Int, @JvmField val name: String, @JvmField val premium: Boolean, @JvmField val file: String = "")

    @JvmField
    val effects = ArrayList<Effect>()

    @JvmStatic
    fun load(json: String) {
        effects.clear()
        val list = JSONArray(json)
        for (i in 0 until list.length()) {
            val item = list.getJSONObject(i)
            effects.add(Effect(item.getInt("type"), item.getString("name"), item.optBoolean("premium"), item.optString("file")))
        }
    }

    @JvmStatic
    fun isPremium(type: Int): Boolean = effects.any { it.type == type && it.premium }
}
