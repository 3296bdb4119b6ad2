package types.projection

/**
 * Lower and upper bounds of a type approximation.
 */
internal data class ApproximationBounds<T : Any>(val lower: T?, val upper: T?)
