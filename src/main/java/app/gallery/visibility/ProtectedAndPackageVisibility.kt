/*
 * Defines the protected-and-package visibility, exposed as the single PROTECTED_AND_PACKAGE
 * instance. It ranks like PackageVisibility, except that it tests itself with equals and answers
 * null for Y_2.c. Its constructor flag is true, where PACKAGE's is false.
 */
package app.gallery.visibility

import Q8.Y_2
import Q8.b0_2
import Q8.c0_2
import Q8.d0_2
import Q8.h0_2

class ProtectedAndPackageVisibility(
    name: String,
    visibleFromContainedInNonFileClass: Boolean
) : h0_2(
  name, visibleFromContainedInNonFileClass
) {
  override fun a(visibility: h0_2): Int? {
    if (this.equals(visibility)) return 0
    // Here null is returned rather than -1, so callers must handle a result with no ordering.
    if (visibility === Y_2.c) return null
    return if (visibility === b0_2.c || visibility === c0_2.c) 1 else -1
  }

  override fun b(): String {
    return "protected/*protected and package*/"
  }

  override fun c(): h0_2 {
    return d0_2.c
  }

  companion object {
    val PROTECTED_AND_PACKAGE: ProtectedAndPackageVisibility = ProtectedAndPackageVisibility(
      "protected_and_package",
      true
    )
  }
}
