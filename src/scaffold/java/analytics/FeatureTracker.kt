// SCAFFOLD: stands for src/main/java/analytics/FeatureTracker.kt until it builds (sendEvent only).
package analytics

object FeatureTracker {
    fun sendEvent(name: String, parameters: List<EventParameter>) {
        val map: Map<String, Any> = parameters.associate { it.parameterName to it.value }
        EventDispatcher.notifyEventProperties(name, map)
    }
}
