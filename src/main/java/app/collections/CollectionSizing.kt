package app.collections

/** The size a collection reports, or [default] for an iterable that has none. */
object CollectionDefaults {
    fun sizeOrDefault(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default
}

/** A hash map's initial capacity that holds [expectedSize] entries without growing. */
object CollectionSizing {
    fun capacityFor(expectedSize: Int): Int = when {
        expectedSize < 3 -> expectedSize + 1
        expectedSize < (1 shl 30) -> (expectedSize / 0.75f + 1f).toInt()
        else -> Int.MAX_VALUE
    }
}
