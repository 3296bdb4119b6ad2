package app.types

import builtins.nullableOf
import modules.EmptyModule
import reflection.ClassReference
import reflection.TypeReference
import serialization.parametrizedSerializer
import serialization.serializersFor

/** Builds the serializer of a generic class from the serializers of its type arguments. */
internal val parametrizedSerializerLookup: (ClassReference, List<TypeReference>) -> Serializer? =
    { clazz, types ->
        val serializers = serializersFor(EmptyModule, types, true)!!
        parametrizedSerializer(clazz, serializers) { types[0].classifier() }
    }

/** Same as [parametrizedSerializerLookup], wrapped so that it also accepts null. */
internal val nullableParametrizedSerializerLookup: (ClassReference, List<TypeReference>) -> Serializer? =
    { clazz, types ->
        val serializers = serializersFor(EmptyModule, types, true)!!
        val serializer = parametrizedSerializer(clazz, serializers) { types[0].classifier() }
        if (serializer != null) nullableOf(serializer) else null
    }
