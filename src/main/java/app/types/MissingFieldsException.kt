/*
 * Serialization error that carries the list of missing field names alongside its message.
 */
package app.types

import java.util.ArrayList
import kotlinx.serialization.SerializationException

class MissingFieldsException(
    val missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?,
) : SerializationException(message, cause)
