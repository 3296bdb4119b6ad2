/*
 * Resolves only captured-type keys to projections; any other key yields null.
 */
package types.projection

import captured.CapturedType
import typesystem.AdLoaderBuilderProxy
import typesystem.FilterRepository
import typesystem.PageItem
import typesystem.TypeKey
import typesystem.TypeProjection

/**
 * Substitutes captured types with their projections.
 */
class CapturedTypeSubstitution : FilterRepository() {

    override fun get(key: TypeKey): TypeProjection? {
        val type = key as? CapturedType ?: return null

        // A star projection is replaced by an out-variance projection of its own type; other
        // projections pass through unchanged.
        if (!type.projection.isStarProjection) return type.projection

        val outRefinedType = type.projection.type
        return AdLoaderBuilderProxy(outRefinedType, PageItem.OUT_VARIANCE)
    }
}
