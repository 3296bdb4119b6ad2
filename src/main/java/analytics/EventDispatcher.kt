package analytics

object EventDispatcher {
    val listeners = ArrayList<Callback>()

    // Normalize names: lowercase, trim, replace spaces with underscores
    fun normalizeName(s: String): String {
        // Only single spaces become underscores; tabs or repeated spaces survive trimming, so
        // "Save  Clip" gives "save__clip".
        return s.trim().lowercase().replace(" ", "_")
    }

    fun notifyEvent(feature: String, action: String) {
        val nFeature = normalizeName(feature)
        val nAction = normalizeName(action)
        listeners.forEach { it.onEvent(nFeature, nAction) }
    }

    // Delivers the normalized event name and properties to every listener
    fun notifyEventProperties(name: String, properties: Map<String, Any>) {
        val nName = normalizeName(name)
        // Keys that collide after normalizing, such as "Value" and "value", keep only the later
        // entry.
        val normalizedProps = properties.mapKeys { normalizeName(it.key) }
            .mapValues { if (it.value is String) normalizeName(it.value as String) else it.value }
        // Listener count and properties text are computed but not used
        val count = listeners.size
        normalizedProps.toString()
        // Listeners get the same normalized map; non-string values pass through unchanged.
        listeners.forEach { it.onEventProperties(nName, normalizedProps) }
    }
}
