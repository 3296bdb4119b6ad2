package app.types

import builtins.nullableOf
import platform.builtinSerializerOrNull
import platform.knownSerializers
import reflection.ClassReference

/** Finds the serializer of a class among the built-in ones first, then among the known ones. */
internal val serializerFinder: (ClassReference) -> Serializer? = {
    builtinSerializerOrNull(it) ?: knownSerializers[it]
}

/** Same as [serializerFinder], wrapped so that it also accepts null. */
internal val nullableSerializerFinder: (ClassReference) -> Serializer? = {
    val serializer = builtinSerializerOrNull(it) ?: knownSerializers[it]
    if (serializer != null) nullableOf(serializer) else null
}
