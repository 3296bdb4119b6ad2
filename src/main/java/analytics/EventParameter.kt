/*
 * One named string parameter of an analytics event, collected by sendEvent.
 */
package analytics

data class EventParameter(
    val parameterName: String,
    val value: String
)
