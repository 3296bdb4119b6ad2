/*
 * Builds two lambdas. The first registers a push notification token by submitting a task on the
 * client's subscription executor, but only after a chain of guard checks. Each failed guard logs a
 * reason and does nothing else, and a null or disabled client is skipped without logging. The
 * second serializes a log record into a JSON object written to a stream. It fills an
 * insertion-ordered map, so keys come out in a fixed order, and optional fields appear only when
 * set.
 */
package app.denoise

import app.tasks2.TaskRunnable
import integration.PostHogHolder
import internals.MapTypeToken
import logging.LogRecord
import scheduling.TaskQueue
import transport.ApiHolder
import java.io.OutputStream

/** Registers a push notification token, unless the client is disabled, opted out or an input is blank. */
internal fun PostHogHolder.pushTokenCallback(): (String, String) -> Unit = { token, appId ->
    val client = brimelio
    if (client != null && client.isEnabled()) {
        // Opt-out is checked before the inputs, so an opted-out client logs only that state, even
        // when the token is blank.
        if (client.isOptedOut()) {
            client.config?.logger?.log("BrimeLio is in OptOut state.")
        } else if (token.isBlank()) {
            client.config?.logger?.log("registerPushNotificationToken call not allowed, deviceToken is blank.")
        } else if (appId.isBlank()) {
            client.config?.logger?.log("registerPushNotificationToken call not allowed, appId is blank.")
        } else {
            val subscriptions = client.pushSubscriptions
            if (subscriptions != null) {
                // Nothing is submitted when pushSubscriptions is null, and that case logs no
                // message.
                TaskQueue.submit(TaskRunnable(subscriptions, token, appId, 10), subscriptions.executor)
            }
        }
    }
}

/** Writes a log record to the stream as a JSON object. */
internal fun ApiHolder.logRecordWriter(): (LogRecord, OutputStream) -> Unit = { record, stream ->
    val json = serializer()
    val properties = LinkedHashMap<String, Any?>()
    properties.put("body", record.body)
    properties.put("level", record.level.value)
    properties.put("timeUnixNano", record.timeUnixNano)
    properties.put("observedTimeUnixNano", record.observedTimeUnixNano)
    properties.put("featureFlagKeys", record.featureFlagKeys)

    record.attributes.takeIf { it.isNotEmpty() }?.let {
        // An empty attributes map is left out entirely rather than written as an empty object.
        properties.put("attributes", it)
    }
    record.traceId?.let { properties.put("traceId", it) }
    record.spanId?.let { properties.put("spanId", it) }
    record.traceFlags?.let { properties.put("traceFlags", it.toInt()) }
    record.distinctId?.let { properties.put("distinctId", it) }
    record.sessionId?.let { properties.put("sessionId", it) }
    record.screenName?.let { properties.put("screenName", it) }
    record.appState?.let { properties.put("appState", it) }

    val writer = stream.bufferedWriter()
    json.gson.toJson(properties, MapTypeToken().type, writer)
    writer.flush()
}
