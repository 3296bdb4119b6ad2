package analytics

/** An analytics destination that EventDispatcher hands each normalized event to. */
interface Callback {
    fun onEvent(feature: String, action: String)

    fun onEventProperties(name: String, properties: Map<String, Any>)
}
