/*
 * Tests whether an entry's typeKey is a CapturedType, usable as a plain function value.
 */
package types.projection

import captured.CapturedType
import typesystem.MediaEntry

object CapturedTypePredicate : (MediaEntry) -> Boolean {
    override fun invoke(it: MediaEntry): Boolean =
        it.typeKey is CapturedType
}
