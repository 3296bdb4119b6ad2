/*
 * Holds a type parameter with its in and out projections as one value.
 */
package types.projection

import descriptors.TypeParameter
import typesystem.PatternItemListener

internal class TypeParameterProjection(
    val typeParameter: TypeParameter,
    val inProjection: PatternItemListener,
    val outProjection: PatternItemListener
)
